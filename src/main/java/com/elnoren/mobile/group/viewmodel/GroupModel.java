package com.elnoren.mobile.group.viewmodel;

import android.arch.lifecycle.ViewModel;

/**
 * The group screen's view model.
 */
public class GroupModel extends ViewModel {
}
