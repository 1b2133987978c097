package unnamed;

import com.rallerel.blued.emoticon.model.EmoticonModel;
import com.rallerel.blued.emoticon.ui.IViewStateListener;

/** Hears an emoticon panel under the feed pages' names: a key tapped, and the package shown. */
public abstract class EmoticonViewListener implements IViewStateListener {
    public abstract void onItemClick(EmoticonModel emoticonModel);

    /** The panel shows the package at position (the tool bar follows). */
    public abstract void onPageSelected(int position);

    @Override
    public void onEmoticonClick(EmoticonModel emoticonModel) {
        onItemClick(emoticonModel);
    }

    @Override
    public void onToolBarSelect(int position) {
        onPageSelected(position);
    }
}
