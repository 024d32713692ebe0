s/^import lib\.app\.mobile\.ApiUrls;/import app.core.mobile.ApiUrls;/
s/^import app\.common\.util\.StringUtil;/import common.util.StringUtils;/
s/^import lib\.app\.tools\.util\.StringUtils;//
s/\bStringUtil\./StringUtils./g
s/^import lib\.base\.util\.DisplayUtil;/import common.util.DisplayUtils;/
s/^import app\.common\.util\.ScreenUtils;//
s/^import ext\.util\.common\.DensityUtil;//
s/\b\(DisplayUtil\|ScreenUtils\|DensityUtil\)\./DisplayUtils./g
s/^import base\.toolkit\.utils\.ContextUtils;/import app.media.image.ContextUtils;/
s/^import app\.base\.util\.ErrorMessageUtil;//
s/\bErrorMessageUtil\.getErrorMessage/ContextUtils.getErrorMessage/g
s/^import app\.common\.json\.GsonFactory;/import app.core.toolkit.json.JsonUtils;/
s/GsonFactory\.\(getGson\|create\)()/JsonUtils.GSON/g
s/^import app\.common\.util\.ImageLoader;//
s/ImageLoader\.load(\(.*\));/ContextUtils.loadImage(\1, 0);/
s/AccountManager\.getInstance()\.\(getCurrentAccount\|getUser\|getCurrentUser\)()/AccountManager.getInstance().getAccount()/g
s/ToastUtil\.\(show\|showText\|showShort\|showMessage\)(/ToastUtil.showToast(/g
s/StringUtils\.equals(/StringUtils.isEqual(/g
s/DisplayUtils\.dpToPx(/DisplayUtils.dp2px(/g
s/listFooter\.showComplete()/listFooter.onFirstPageLoaded()/g
s/listFooter\.showLoadMore()/listFooter.onPageLoaded()/g
s/listFooter\.showEmpty()/listFooter.onNoMoreData()/g
s/FolderReadTimeManager\.getInstance()\.saveFolderReadTime(/FolderRecordManager.getInstance().saveUpdateTime(/
s/FolderReadTimeStore\.getInstance()\.saveReadTime(/FolderRecordManager.getInstance().saveUpdateTime(/
s/TopicRecordManager\.getInstance()\.saveFolderRefreshTime(/FolderRecordManager.getInstance().saveUpdateTime(/
s/TopicRecordManager\.getInstance()\.removeTopic(/TopicDataManager.getInstance().removeTopic(/
s/FolderUpdateTimeStore\.getInstance()\.getUpdateTime(/FolderRecordManager.getInstance().getUpdateTime(/
s/TopicNotifyManager\.getInstance()/TopicNotifier.getInstance()/
s/TopicChangeNotifier\.getInstance()/TopicNotifier.getInstance()/
s/\.saveRefreshTime(/.saveLastUpdateTime(/
s/\.refreshUnread(/.refreshGroup(/
s/\.loadGroups(/.load(/
s/getStateStore(TopicSubListFragment.this)\.\(select\|addTopic\)(/getStateStore(TopicSubListFragment.this).add(/
s/getStateStore(TopicSubListFragment.this)\.\(deselect\|removeTopic\)(/getStateStore(TopicSubListFragment.this).remove(/
s/^import com\.android\.common\.utils\.NetworkUtils;/import ext.core.tools.net.NetworkUtil;/
s/NetworkUtils\.isNetworkAvailable(/NetworkUtil.isConnected(/g
s/TopicArgsHolder\.getInstance()\.put(/TopicArgsStore.getInstance().saveArgs(/
