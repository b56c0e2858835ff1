/*
 * Wraps a replaceable list of Analytic records in one object.
 */
package com.telvevel.android.assistant.models

class Analytics(var analytics: List<Analytic>)
