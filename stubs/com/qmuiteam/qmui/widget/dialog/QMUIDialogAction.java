/*
 * Stand-in for the QMUI dialog library: the action listener type of QMUIDialog's buttons.
 */
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
