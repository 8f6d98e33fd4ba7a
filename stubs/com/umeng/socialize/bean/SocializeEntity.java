/*
 * Stand-in for the share SDK's SocializeEntity: the share service that an outcome is reported for.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
