package com.obtara.common.base.intf

/** Marks an intent a screen sends to its BaseViewModel. */
interface IUiIntent
