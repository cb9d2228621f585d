package com.funnyeasy.lib;

/**
 * Stand-in for the ad helper library's push service class, only handed to PushAgent.
 */
public class MyPushIntentService {
}
