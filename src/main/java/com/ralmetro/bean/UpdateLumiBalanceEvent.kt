/*
 * A singleton with no fields; every reference is the same instance and carries no values.
 */
package com.ralmetro.bean

object UpdateLumiBalanceEvent
