/*
 * Singleton event value with no payload; every reference is one instance.
 */
package com.gardarex.base.event

data object WebCloseEvent
