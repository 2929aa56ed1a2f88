/*
 * Stand-in for the MRAID ad kit's MRAIDView (a rich-media banner), which is not part of the project:
 * the kit's listener interfaces only name it as a parameter type.
 */
package org.torroza.sourcekit.mraid;

/**
 * Has no members; only the implicit no-argument constructor can build one.
 */
public class MRAIDView {
}
