/*
 * Wraps a list of residences, each held as a selectable Segment.
 */
package com.telvevel.android.assistant.models

class ResidenceContainer(val residences: List<Segment>)
