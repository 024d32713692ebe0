package com.elnoren.mobile.resource.flower;

/**
 * A user's flowers (rewards) as the topic rows show them.
 */
public class UserFlower {
}
