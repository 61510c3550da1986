package com.brirotro.vitalsmonitor.model

/** One entry of a scale field's help page: a heading and the text under it. */
class ScaleFieldsDescriptionModel(val title: String, val desc: String)
