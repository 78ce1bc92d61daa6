/*
 * Camera setup states: idle, initializing, then success or failure.
 */
package com.gardarex.camera.manager

enum class CameraStatus { idle, Initializing, Successful, Failed }
