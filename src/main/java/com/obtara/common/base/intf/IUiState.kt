package com.obtara.common.base.intf

/** Marks a screen's UI state, held by a BaseViewModel. */
interface IUiState
