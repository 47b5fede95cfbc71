/*
 * Derives a DialogLayout from flag bits: a title nibble, a message nibble and a button nibble.
 */
package jp.quatenex.cafe.android.dialog;

final class DialogLayoutSpec {

    // 0x00f: タイトル, 0x0f0: メッセージ, 0xf00: ボタン (0x100 は縦並び)
    int flags = 0;

    DialogLayout layout;

    public DialogLayoutSpec(int flags) {
        this.flags = flags;

        //すべて同時にtrueにはならないが、優先順位を表現
        if (hasFlag(15) && hasFlag(3840)) {
            // For example, 0x10f has title and button bits with a button nibble of 0x100, so it
            // picks TITLE_WITH_BUTTON_VERTICAL; 0x20f picks the horizontal one.
            layout = (256 == (this.flags & 0xf00)) ?
                    DialogLayout.TITLE_WITH_BUTTON_VERTICAL : DialogLayout.TITLE_WITH_BUTTON_HORIZONTAL;

        } else if (hasFlag(15) && hasFlag(240) && !hasFlag(3840)) {
            layout = DialogLayout.TITLE;

        } else if (!hasFlag(15) && hasFlag(3840)) {
            layout = (256 == (this.flags & 0xf00)) ?
                    DialogLayout.BUTTON_VERTICAL : DialogLayout.BUTTON_HORIZONTAL;

        } else if (!hasFlag(15) && hasFlag(240) && !hasFlag(3840)) {
            layout = DialogLayout.MESSAGE_ONLY;

        } else {
            //デフォルト
            layout = DialogLayout.MESSAGE_ONLY;
        }
    }

    /**
     * True when any bit of the mask is set.
     */
    final boolean hasFlag(int mask) {
        return (flags & mask) > 0;
    }

}
