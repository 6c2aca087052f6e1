package app.map;

public class TextPage extends TransferView {
    public TextPage(final String number, final String text){
        this(new PageSource(){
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
    public TextPage(PageSource transferable, boolean forcehtml) {
        super(new PageWrapper(transferable, forcehtml), false, true, true, true);
    }
}
