/*
 * Subclass that the parent's window styling checks by type, so it always gets a transparent
 * background.
 */
package com.ralvatec.ai

class PicaTransparentFusionActivity : PicaFusionActivity()
