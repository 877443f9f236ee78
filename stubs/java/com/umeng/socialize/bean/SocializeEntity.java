// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize.bean.SocializeEntity): the share
// target's record, nothing in it here.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
