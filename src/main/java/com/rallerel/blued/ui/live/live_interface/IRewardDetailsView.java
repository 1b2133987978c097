/*
 * Declares an interface with no members, so implementing it adds no required methods.
 */
package com.rallerel.blued.ui.live.live_interface;

public interface IRewardDetailsView {
}
