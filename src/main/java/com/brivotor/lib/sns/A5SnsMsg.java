package com.brivotor.lib.sns;

/** A message to post on a social platform; the platform SDKs define its content. */
public class A5SnsMsg {
}
