package com.brivotor.lib.community;

/** Data the game hands to the community; the community SDKs define its content. */
public class A5ChallengeScoreData {
}
