package com.raldador.tar.effect;

/**
 * The effect textures the race uploads one per frame before the countdown, so no pickup, shield
 * or boost effect stalls the first time it shows.
 */
public final class EffectTextures {
	/**
	 * The list order is the upload order, one name per frame, so each name added delays the
	 * countdown by one frame.
	 */
	public static final String[] NAMES = { "effect_pick_gold_a.png", "effect_pick_item_a.png",
			"effect_pick_item_b.png", "daoju_1.png", "daoju_2.png", "daoju_3.png", "effect_shield.png",
			"bome5_1.png", "bome5_2.png", "bome5_3.png", "bome5_4.png", "effect_trail_speed_1.png",
			"effect_trail_speed_2.png", "car_effect_speed_a.png", "car_effect_speed_b.png",
			"car_effect_speed_c.png", "car_effect_speed_d.png", "fire_light.png" };
}
