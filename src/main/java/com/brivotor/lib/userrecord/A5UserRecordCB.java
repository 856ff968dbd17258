package com.brivotor.lib.userrecord;

/** Answer of a user record download. */
public interface A5UserRecordCB {
}
