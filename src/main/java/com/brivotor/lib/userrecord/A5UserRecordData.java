package com.brivotor.lib.userrecord;

/** A record of game data the game keeps with the user record. */
public class A5UserRecordData {
}
