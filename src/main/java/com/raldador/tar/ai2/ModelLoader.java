package com.raldador.tar.ai2;

/**
 * The race creates one of these for each NPC car it sets up and keeps nothing of it; the models
 * themselves come from CarModels.
 */
public final class ModelLoader {
}
