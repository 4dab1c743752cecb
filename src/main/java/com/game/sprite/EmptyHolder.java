/*
 * Declares an empty final class with no members.
 */
package com.game.sprite;

public final class EmptyHolder
{
}
