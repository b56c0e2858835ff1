/*
 * Wraps a list of years, each held as a selectable Segment.
 */
package com.telvevel.android.assistant.models

class YearContainer(val years: List<Segment>)
