/*
 * Stand-in for XPopup's popup animator type. The stand-in popups show with the platform's
 * dialog animation, so a popup returning none (null) keeps that.
 */
package com.lxj.xpopup.animator;

public abstract class PopupAnimator {
}
