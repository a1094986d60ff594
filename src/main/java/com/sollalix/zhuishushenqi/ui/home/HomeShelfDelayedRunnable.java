/*
 * Task that HomeShelfPromptCallback posts after its dialog closes. It shows the packet animation
 * on that callback's fragment.
 */
package com.sollalix.zhuishushenqi.ui.home;

final class HomeShelfDelayedRunnable implements Runnable
{
    private HomeShelfPromptCallback owner;
    
    HomeShelfDelayedRunnable(final HomeShelfPromptCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        HomeShelfGridUIFragment.showPacketAnimation(this.owner.fragment);
    }
}
