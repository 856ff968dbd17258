package com.brivotor.lib.community;

/** The game's side of a community challenge; the community SDKs define its calls. */
public interface A5ChallengeDelegate {
}
