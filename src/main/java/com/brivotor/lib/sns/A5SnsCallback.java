package com.brivotor.lib.sns;

/** Answer of a social platform; the platform SDKs define its calls. */
public interface A5SnsCallback {
}
