package com.iflytek.mcv.utility;

import com.iflytek.commonlibrary.models.PictureManager;

/**
 * The album's picked pictures: the same shared list (drr) that PictureManager keeps.
 */
public class Bimp extends PictureManager {
}
