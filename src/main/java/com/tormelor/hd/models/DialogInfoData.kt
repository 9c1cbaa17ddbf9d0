/*
 * Enumerates the contents of info dialogs, each entry binding a drawable id for the icon and
 * string ids for the title and description. The values are compile-time R references, so a renamed
 * or removed resource breaks the build instead of failing at runtime.
 */
package com.tormelor.hd.models

import com.tormelor.hd.R

/**
 * All three fields are Android resource ids held as Int; the declaration order sets each entry's
 * ordinal and the order of values().
 */
enum class DialogInfoData(val  icon: Int, val title: Int, val description: Int) {
    /**
     * The nine role entries each pair a role drawable with that role's title and description
     * strings.
     */
    ROLE_CARRY(
        R.drawable.role_kerri,
        R.string.carry,
        R.string.roles_carri
                                  ),
    ROLE_SUPPORT(
        R.drawable.role_support,
        R.string.support,
        R.string.roles_support
                                   ),
    ROLE_DISABLER(
        R.drawable.role_disabler,
        R.string.disabler,
        R.string.roles_disabler
                                    ),
    ROLE_GANKER(
        R.drawable.role_ganger,
        R.string.ganger,
        R.string.roles_ganker
                               ),
    ROLE_TANK(
        R.drawable.role_tank,
        R.string.tank,
        R.string.roles_tank
                              ),
    ROLE_NUKER(
        R.drawable.role_nuker,
        R.string.nuker,
        R.string.roles_nuker
                               ),
    ROLE_PUSHER(
        R.drawable.role_pusher,
        R.string.pusher,
        R.string.roles_pusher
                                ),
    ROLE_INITIATOR(
        R.drawable.role_iniciator,
        R.string.iniciator,
        R.string.roles_iniciator
                                   ),
    ROLE_JUNGLER(
        R.drawable.role_jungler,
        R.string.jungler,
        R.string.roles_jungler
                                 ),
    /**
     * The icon id is 0, which Android treats as no resource, so code that shows this entry's icon
     * has to allow for it.
     */
    DIFFICULTY_SCALE(
        0,
        R.string.difficulty_of_control,
        R.string.control_difficulty
                                          ),
    /**
     * Uses R.drawable.stats as its icon, as FEEDBACK and ABOUT do.
     */
    VER_CHANGES(
        R.drawable.stats,
        R.string.izmeneniya,
        R.string.plans
                                    ),
    FEEDBACK(
        R.drawable.stats,
        R.string.feedback,
        R.string.contact
                                    ),
    ABOUT(
        R.drawable.stats,
        R.string.o_programme,
        R.string.about
                                    ),
    COUNTER_ITEMS_INFO(
        R.drawable.sk_88_2,
        R.string.counter_items,
        R.string.neutral_items_info
                                               ),
    /**
     * Shares its icon and title with NO_AD_OTHER; only the description string tells the two apart.
     */
    NO_AD(
        R.drawable.empty,
        R.string.disable_AD,
        R.string.dialog_message
                                         ),
    NO_AD_OTHER(
        R.drawable.empty,
        R.string.disable_AD,
        R.string.dialog_message_other
                                               ),
    GET_MEMS_FROM_INTERNET(R.drawable.empty,
        R.string.get_mems,
        R.string.dialog_message_get_mems
                          ),
    PICKER_INFO(R.drawable.empty,
        R.string.information,
        R.string.picker_info
               )
}
