/*
 * Shows a page of text in a NavigationPanel by wrapping a PageContent in a PageSource. The string
 * constructor builds an inline PageContent whose number and text are fixed at creation, whose
 * title is null for any type, and which is shown without forced HTML.
 */
package app.map;

import ir.belvovik.toolkit.NavigationPanel;
import unnamed.PageContent;
import unnamed.PageSource;

public class TextPage extends NavigationPanel {
    public TextPage(final String number, final String text){
        this(new PageContent(number, text){
            private final String pageNumber = number;
            private final String pageText = text;

            public String getNumber() {
                return pageNumber;
            }

            public String getTitle(Object type) {
                return null;
            }

            public String getText(Object type) {
                return pageText;
            }
        }, false);
    }
    public TextPage(PageContent content, boolean forcehtml) {
        super(new PageSource(content, forcehtml), false, true, true, true);
    }
}
