/*
 * Holds two skill lists, each paired with its own description.
 */
package com.tormelor.hd.models

data class SkillBuild(
    val skill_build: List<String>,
    val description: String,
    val skill_build1: List<String>,
    val description1: String)
