/*
 * Plain text document that caps its total length: an insert that would exceed maxCharacters is
 * rejected whole, with a beep, rather than cut down to fit.
 */
package com.solsario.datadirect.jdbc.licensetool;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class CharacterLimitedDocument extends PlainDocument
{

    private int maxCharacters;

    public CharacterLimitedDocument(int maxCharacters)
    {
        this.maxCharacters = maxCharacters;
    }

    public void insertString(int offset, String str, AttributeSet attrSet)
            throws BadLocationException
    {
        if (str == null || str.length() == 0)
        {
            return;
        }

        // For example, with a limit of 8 and 6 characters present, a 3-character paste gives 9, so
        // nothing is inserted.
        if (getLength() + str.length() > maxCharacters)
        {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        else
        {
            super.insertString(offset, str, attrSet);
        }
    }
}
