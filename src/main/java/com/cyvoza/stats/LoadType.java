/*
 * Tells saveIcon whether a downloaded icon belongs to a hero or an item.
 */
package com.cyvoza.stats;

enum LoadType {
    HERO, ITEM
}
