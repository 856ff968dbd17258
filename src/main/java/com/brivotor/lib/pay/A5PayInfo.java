package com.brivotor.lib.pay;

/** What a pay back end shows of a fee point when the game draws its own pay UI. */
public class A5PayInfo {
}
