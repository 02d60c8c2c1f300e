/*
 * Loads the manifest.xml from an extracted folder and turns each product element into a Product,
 * kept both in document order and by href. The constructor does all the work: it builds a
 * namespace-aware SAX reader, attaches the inner ManifestHandler and parses the file, so products
 * are ready once construction returns. Parse failures are only logged, leaving whatever products
 * were read before the error.
 */
package com.evdarix.foundation;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Each set of extracted data comes with a file named 'manifest.xml';
 * this file lists the products of the extracted data.
 *
 */
public class ContentManifest {

    /**
     * Appended to the folder path with its leading slash, e.g. /data/x becomes
     * /data/x/manifest.xml.
     */
    @NonNull
    public static final String MANIFEST_FILE = "/manifest.xml";
    @NonNull
    public final Uri uri;
    public Hashtable<String, Product> productsByHref;

    @NonNull
    public List<Product> products = new ArrayList<>();

    /**
     * Always this instance; the handler passes it to each Product, whose constructor builds its
     * Uri from the manifest path.
     */
    public ContentManifest manifest;
    public FoundationContext foundationContext;

    public ContentManifest(FoundationContext foundationContext, @NonNull Uri uri) {

        this.uri = uri;

        this.productsByHref = new Hashtable<>();

        this.manifest = this;

        this.foundationContext = foundationContext;

        Log.i("MLFoundation", "new ContentManifest() from " + uri.getPath() + MANIFEST_FILE);

        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handler reads local names, which only a namespace-aware parser reports.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();

            XMLReader xr = sp.getXMLReader();
            try {
                // Turning off external entities stops the parser from loading content referenced
                // from outside the manifest; parsers lacking these features go on without them.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // The parser does not support these features.
            }

            ManifestHandler sCtrl = new ManifestHandler();
            xr.setContentHandler(sCtrl);

            // Try-with-resources closes the file stream even when parsing throws.
            try (FileInputStream fis = new FileInputStream(uri.getPath() + MANIFEST_FILE)) {
                InputSource is = new InputSource(fis);

                xr.parse(is);
            }

        } catch (Exception e) {

            // Any failure, including a missing manifest, is logged with its stack trace and not
            // rethrown, so the object is still built with the products parsed so far, possibly
            // none.
            Log.e("MLFoundation", "ContentManifest() -> " + e.toString());
            StackTraceElement t[] = e.getStackTrace();
            for (StackTraceElement ligne : t) {
                Log.e("MLFoundation", "    " + ligne.toString());
            }
        }
    }

    public Uri getPath() {
        return this.uri;
    }

    public Product getProduct(String href) {
        return productsByHref.get(href);
    }

    /**
     * Copies the list into a new array in the order products appeared in the manifest.
     */
    public Product[] getProducts() {

        return products.toArray(new Product[products.size()]);
    }

    public class ManifestHandler extends DefaultHandler {

        /**
         * Count of currently open elements per local name, raised in startElement and lowered or
         * removed in endElement.
         */
        @NonNull
        public final Hashtable<String, Integer> elementCounts = new Hashtable<>();

        private ManifestHandler() {
            super();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (this.elementCounts.containsKey(localName)) {
                this.elementCounts.put(localName, this.elementCounts.get(localName) + 1);
            } else {
                this.elementCounts.put(localName, 1);
            }

            // Only product elements create products; attributes are looked up with an empty
            // namespace, so unprefixed attributes match.
            if (localName.equals("product")) {
                Log.d("MLFoundation", "ContentManifest() -> product " + attributes.getValue("", "href"));
                // encrypted is true for any present value other than empty, "0" or "false", so "1"
                // or "yes" both count; a missing attribute means false.
                Product product = new Product(ContentManifest.this.manifest, attributes.getValue("", "href"),
                        attributes.getValue("", "readername"),
                        attributes.getValue("", "readerversion"),
                        attributes.getValue("", "type"),
                        attributes.getValue("", "encrypted") != null && !attributes.getValue("", "encrypted").equals("0") && !attributes.getValue("", "encrypted").isEmpty() && !attributes.getValue("", "encrypted").equals("false"),
                        attributes.getValue("", "key"),
                        ContentManifest.this.foundationContext,
                        attributes.getValue("", "title"),
                        attributes.getValue("", "subtitle"));
                products.add(product);
                // A later product with the same href replaces the earlier one in the map, while
                // both stay in the list.
                productsByHref.put(product.getHref(), product);
            }

        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Ends for names never counted are ignored; a count of one is removed instead of being
            // left at zero.
            if (elementCounts.containsKey(localName)) {
                if (elementCounts.get(localName) <= 1) {
                    elementCounts.remove(localName);
                } else {
                    elementCounts.put(localName, elementCounts.get(localName) - 1);
                }
            }
        }

    }
}
