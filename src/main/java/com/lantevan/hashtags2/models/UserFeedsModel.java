/*
 * Empty model class with no fields or methods.
 */
package com.lantevan.hashtags2.models;

public class UserFeedsModel {
}
