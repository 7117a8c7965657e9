/*
 * Builds an in-memory lookup between media type strings and file extensions from a text table, one
 * definition per line. The table is read line by line, and each line that is not a comment is
 * split into a type and its extensions. Each definition becomes one MimeEntry, which is stored in
 * two maps: one keyed by type and one keyed by each of its extensions. Both maps hold the same
 * entry object, so either lookup reaches the same data. The constructor loads a built-in table.
 * getInstance hands out one lazily created shared map. Callers can add definitions later through
 * parseLines, parseLine or register, and the latest registration for a key wins.
 */
package com.norrinix.cache.downloader;

import java.util.HashMap;
import java.util.Map;

/**
 * A naive lookup table for mime-type / extension mapping.
 */
class MimeTypeMap {
    /**
     * A line counts as a comment only when its very first character is this marker. parseLine
     * checks the marker before it lowercases or splits the line, so a line with leading spaces or
     * tabs before the marker is not skipped. Such a line would be split like a definition.
     */
    private static final String commentPrefix = "#";
    /**
     * Stays null until the first call to getInstance, and nothing in this class sets it back to
     * null afterwards. The constructor is public, so other MimeTypeMap objects can still be
     * created beside this shared one. Each of those parses the built-in table again and holds its
     * own separate maps.
     */
    private static MimeTypeMap instance = null;
    /**
     * A private monitor used only by getInstance around the creation of the shared instance.
     * Because it is private, outside code cannot take this lock, so no other code can hold it and
     * delay getInstance.
     */
    private static final Object lock = new Object();

    /**
     * Maps a lowercased type string such as "image/jpeg" to its entry, with one key per type.
     * Registering the same type twice replaces the earlier entry here. Nothing in this class locks
     * around reads or writes of this map.
     */
    private final Map<String, MimeEntry> typesByName = new HashMap<>();
    /**
     * Maps each extension, without its dot, to the entry that declared it, so many keys can point
     * at one entry. When two definitions share an extension, the later one overwrites the earlier
     * mapping. The earlier entry stays reachable only through its type or its other extensions.
     */
    private final Map<String, MimeEntry> typesByExtension = new HashMap<>();

    /**
     * Returns one shared map built from the built-in table on first use. The first caller pays for
     * parsing the whole table; later calls return the stored object. Definitions added through
     * register or parseLines on the returned object are seen by every caller of getInstance,
     * because all of them share the same two maps.
     */
    public static MimeTypeMap getInstance() {
        // This first check runs without the lock, so calls made after creation return without
        // entering the synchronized block.
        if(instance == null) {
            // Creation happens only while holding the lock, so two threads that both saw null take
            // turns here instead of constructing at the same moment.
            synchronized (lock) {
                // Checked again inside the lock. A thread that waited while another thread built
                // the instance then finds it set and does not build and parse a second table.
                if (instance == null)
                    instance = new MimeTypeMap();
            }
        }
        // Returns the shared map. This is the same object on every call once it has been created.
        return instance;
    }

    /**
     * Parses mime type definitions and their extensions.
     *
     * @param rawLines a string containing mime definitions which have extensions.
     *                 Each line represents one definition.
     * <code>
     *     text/plain c cs h
     *
     *     # this line is a comment
     *     application/cdmi-capability cdmia
     * </code>
     */
    public MimeTypeMap parseLines(String rawLines) {
        // Splits the text on newline characters only. String.split drops trailing empty strings,
        // so a final newline adds no empty line. A carriage return from CRLF text stays at the end
        // of each line; for definition lines, parseLine's trim removes it. Every line that reaches
        // parseLine and is not a comment must hold a type, at least one whitespace character and
        // extensions. A blank line or an empty rawLines gives a split result with a single
        // element, and reading its second element throws ArrayIndexOutOfBoundsException.
        String[] lines = rawLines.split("\n");
        // Lines are handled strictly in order. This matters when two lines name the same extension
        // or type: the later line's entry replaces the earlier one in the map. Reordering a table
        // can therefore change lookup results.
        for (String line : lines) {
            // Each line is parsed and registered on its own, and the return value is ignored
            // because it is always this map. An exception on one line stops the loop. Lines before
            // it stay registered; lines after it are never read.
            parseLine(line);
        }
        // Returns the same map so calls can be chained, for example new
        // MimeTypeMap().parseLines(extra).register(entry). Calling parseLines on an already loaded
        // map merges the new lines into the existing maps; it does not clear them first.
        return this;
    }

    /**
     * Parses and registers a single definition. It has the same rules as each line handled by
     * parseLines: comment lines are ignored, and any other line needs a type, a whitespace
     * character and at least one extension. It returns this map either way, which allows chaining.
     */
    public MimeTypeMap parseLine(String line) {
        // Only lines that do not begin with the comment marker go on to be parsed. Commented
        // lines, such as the types listed without extensions in the built-in table, never reach
        // register. For those types, both findByType and findByExtension return null.
        if (!line.startsWith(commentPrefix)) {
            // The line is lowercased before splitting, so both the type and the extensions are
            // stored in lower case. "TEXT/Plain TXT" registers "text/plain" with "txt". The
            // pattern matches a single whitespace character and the limit is 2, so the split
            // happens only at the first tab or space. Everything after it, including the rest of a
            // run of tabs, stays in the second part. For "image/jpeg\t\t\t\t\tjpeg jpg jpe", the
            // parts are "image/jpeg" and "\t\t\t\tjpeg jpg jpe".
            String[] parts = line.toLowerCase().split("\\s", 2);
            // trim strips the tabs left over from the separator run and any trailing whitespace or
            // carriage return. Splitting on single whitespace then yields the extensions.
            // Continuing the image/jpeg example, "jpeg jpg jpe" becomes ["jpeg", "jpg", "jpe"],
            // which is passed with "image/jpeg" to a new MimeEntry and registered. A line with one
            // extension, such as "application/pdf\t\t\t\t\tpdf", yields the single extension
            // "pdf".
            return register(new MimeEntry(parts[0], parts[1].trim().split("\\s")));
        }
        // Comment lines leave both maps unchanged and still return this map, so a chain of calls
        // continues.
        return this;
    }

    /**
     * Adds an entry built elsewhere, or one built by parseLine, to both lookups. The type and the
     * extensions are used exactly as the entry reports them; nothing here lowercases them. An
     * entry that is registered directly with upper-case text can be found only by passing that
     * same text.
     */
    public MimeTypeMap register(MimeEntry mimeEntry) {
        // put replaces any entry already stored under this type, so the most recent registration
        // of a type is the one findByType returns. Extensions that only the replaced entry
        // declared still point at that old entry in typesByExtension, because nothing removes
        // them.
        typesByName.put(mimeEntry.getMimeType(), mimeEntry);
        // Every extension the entry declares becomes a key. An entry with no extensions is still
        // stored by type but cannot be found by extension.
        for (String extension : mimeEntry.getExtensions()) {
            // Overwrites any earlier owner of this extension. In the built-in table, "wmz" is
            // first declared by application/x-ms-wmz and then by application/x-msmetafile, so it
            // resolves to application/x-msmetafile. Likewise "sub" is declared by
            // image/vnd.dvb.subtitle and later by text/vnd.dvb.subtitle, so it resolves to
            // text/vnd.dvb.subtitle.
            typesByExtension.put(extension, mimeEntry);
        }
        // Returns this map so that registrations can be chained.
        return this;
    }

    /**
     * Looks up an entry by its full type string with an exact, case-sensitive HashMap match. Keys
     * from parsed lines are lowercased, so "Image/JPEG" returns null while "image/jpeg" returns
     * the jpeg/jpg/jpe entry. The key is the bare type only: a header value with parameters, such
     * as "text/html; charset=utf-8", does not match. It returns null for any type that was never
     * registered, including those that appear only as comments in the built-in table.
     */
    public MimeEntry findByType(String type) {
        // With duplicate registrations of a type, the value here is the entry from the last one.
        return typesByName.get(type);
    }

    /**
     * Takes an extension without its dot, for example "jpg"
     * rather than ".jpg". The match is exact and case-sensitive against the lowercased keys.
     * Returns null when nothing is registered, which includes types listed only as comments in the
     * default table.
     */
    public MimeEntry findByExtension(String extension) {
        // The entry returned is the one that registered this extension most recently, and it may
        // list other extensions too. "jpg" returns the image/jpeg entry, whose extensions are
        // jpeg, jpg and jpe. "wmz" returns the application/x-msmetafile entry, not the
        // application/x-ms-wmz one, because the application/x-msmetafile line comes later in the
        // table.
        return typesByExtension.get(extension);
    }

    /**
     * The default (local) map.
     */
    public MimeTypeMap() {
        // Field initializers run before this constructor body, so both maps already exist when the
        // table is parsed. Each definition line holds a lowercased type, a run of tabs, then
        // extensions separated by single spaces. Lines beginning with the comment marker are
        // heading text or types that have no extension, and they are skipped. The lines are
        // registered in the order they appear, so for an extension listed twice, such as "sub" or
        // "wmz", the entry from the later line is the one stored. The last line has no trailing
        // newline, and the split still returns it as a line of its own.
        parseLines(
                "# This file maps Internet media types to unique file extension(s).\n" +
                        "# Although created for httpd, this file is used by many software systems\n" +
                        "# and has been placed in the public domain for unlimited redisribution.\n" +
                        "#\n" +
                        "# The table below contains both registered and (common) unregistered types.\n" +
                        "# A type that has no unique extension can be ignored -- they are listed\n" +
                        "# here to guide configurations toward known types and to make it easier to\n" +
                        "# identify \"new\" types.  File extensions are also commonly used to indicate\n" +
                        "# content languages and encodings, so choose them carefully.\n" +
                        "#\n" +
                        "# Internet media types should be registered as described in RFC 4288.\n" +
                        "# The registry is at <http://www.iana.org/assignments/media-types/>.\n" +
                        "#\n" +
                        "# MIME type (lowercased)\t\t\tExtensions\n" +
                        "# ============================================\t==========\n" +
                        "# application/1d-interleaved-parityfec\n" +
                        "# application/3gpp-ims+xml\n" +
                        "# application/activemessage\n" +
                        "application/andrew-inset\t\t\tez\n" +
                        "# application/applefile\n" +
                        "application/applixware\t\t\t\taw\n" +
                        "application/atom+xml\t\t\t\tatom\n" +
                        "application/atomcat+xml\t\t\t\tatomcat\n" +
                        "# application/atomicmail\n" +
                        "application/atomsvc+xml\t\t\t\tatomsvc\n" +
                        "# application/auth-policy+xml\n" +
                        "# application/batch-smtp\n" +
                        "# application/beep+xml\n" +
                        "# application/calendar+xml\n" +
                        "# application/cals-1840\n" +
                        "# application/ccmp+xml\n" +
                        "application/ccxml+xml\t\t\t\tccxml\n" +
                        "application/cdmi-capability\t\t\tcdmia\n" +
                        "application/cdmi-container\t\t\tcdmic\n" +
                        "application/cdmi-domain\t\t\t\tcdmid\n" +
                        "application/cdmi-object\t\t\t\tcdmio\n" +
                        "application/cdmi-queue\t\t\t\tcdmiq\n" +
                        "# application/cea-2018+xml\n" +
                        "# application/cellml+xml\n" +
                        "# application/cfw\n" +
                        "# application/cnrp+xml\n" +
                        "# application/commonground\n" +
                        "# application/conference-info+xml\n" +
                        "# application/cpl+xml\n" +
                        "# application/csta+xml\n" +
                        "# application/cstadata+xml\n" +
                        "application/cu-seeme\t\t\t\tcu\n" +
                        "# application/cybercash\n" +
                        "application/davmount+xml\t\t\tdavmount\n" +
                        "# application/dca-rft\n" +
                        "# application/dec-dx\n" +
                        "# application/dialog-info+xml\n" +
                        "# application/dicom\n" +
                        "# application/dns\n" +
                        "application/docbook+xml\t\t\t\tdbk\n" +
                        "# application/dskpp+xml\n" +
                        "application/dssc+der\t\t\t\tdssc\n" +
                        "application/dssc+xml\t\t\t\txdssc\n" +
                        "# application/dvcs\n" +
                        "application/ecmascript\t\t\t\tecma\n" +
                        "# application/edi-consent\n" +
                        "# application/edi-x12\n" +
                        "# application/edifact\n" +
                        "application/emma+xml\t\t\t\temma\n" +
                        "# application/epp+xml\n" +
                        "application/epub+zip\t\t\t\tepub\n" +
                        "# application/eshop\n" +
                        "# application/example\n" +
                        "application/exi\t\t\t\t\texi\n" +
                        "# application/fastinfoset\n" +
                        "# application/fastsoap\n" +
                        "# application/fits\n" +
                        "application/font-tdpfr\t\t\t\tpfr\n" +
                        "# application/framework-attributes+xml\n" +
                        "application/gml+xml\t\t\t\tgml\n" +
                        "application/gpx+xml\t\t\t\tgpx\n" +
                        "application/gxf\t\t\t\t\tgxf\n" +
                        "# application/h224\n" +
                        "# application/held+xml\n" +
                        "# application/http\n" +
                        "application/hyperstudio\t\t\t\tstk\n" +
                        "# application/ibe-key-request+xml\n" +
                        "# application/ibe-pkg-reply+xml\n" +
                        "# application/ibe-pp-data\n" +
                        "# application/iges\n" +
                        "# application/im-iscomposing+xml\n" +
                        "# application/index\n" +
                        "# application/index.cmd\n" +
                        "# application/index.obj\n" +
                        "# application/index.response\n" +
                        "# application/index.vnd\n" +
                        "application/inkml+xml\t\t\t\tink inkml\n" +
                        "# application/iotp\n" +
                        "application/ipfix\t\t\t\tipfix\n" +
                        "# application/ipp\n" +
                        "# application/isup\n" +
                        "application/java-archive\t\t\tjar\n" +
                        "application/java-serialized-object\t\tser\n" +
                        "application/java-vm\t\t\t\tclass\n" +
                        "application/javascript\t\t\t\tjs\n" +
                        "application/json\t\t\t\tjson\n" +
                        "application/jsonml+json\t\t\t\tjsonml\n" +
                        "# application/kpml-request+xml\n" +
                        "# application/kpml-response+xml\n" +
                        "application/lost+xml\t\t\t\tlostxml\n" +
                        "application/mac-binhex40\t\t\thqx\n" +
                        "application/mac-compactpro\t\t\tcpt\n" +
                        "# application/macwriteii\n" +
                        "application/mads+xml\t\t\t\tmads\n" +
                        "application/marc\t\t\t\tmrc\n" +
                        "application/marcxml+xml\t\t\t\tmrcx\n" +
                        "application/mathematica\t\t\t\tma nb mb\n" +
                        "# application/mathml-content+xml\n" +
                        "# application/mathml-presentation+xml\n" +
                        "application/mathml+xml\t\t\t\tmathml\n" +
                        "# application/mbms-associated-procedure-description+xml\n" +
                        "# application/mbms-deregister+xml\n" +
                        "# application/mbms-envelope+xml\n" +
                        "# application/mbms-msk+xml\n" +
                        "# application/mbms-msk-response+xml\n" +
                        "# application/mbms-protection-description+xml\n" +
                        "# application/mbms-reception-report+xml\n" +
                        "# application/mbms-register+xml\n" +
                        "# application/mbms-register-response+xml\n" +
                        "# application/mbms-user-service-description+xml\n" +
                        "application/mbox\t\t\t\tmbox\n" +
                        "# application/media_control+xml\n" +
                        "application/mediaservercontrol+xml\t\tmscml\n" +
                        "application/metalink+xml\t\t\tmetalink\n" +
                        "application/metalink4+xml\t\t\tmeta4\n" +
                        "application/mets+xml\t\t\t\tmets\n" +
                        "# application/mikey\n" +
                        "application/mods+xml\t\t\t\tmods\n" +
                        "# application/moss-keys\n" +
                        "# application/moss-signature\n" +
                        "# application/mosskey-data\n" +
                        "# application/mosskey-request\n" +
                        "application/mp21\t\t\t\tm21 mp21\n" +
                        "application/mp4\t\t\t\t\tmp4s\n" +
                        "# application/mpeg4-generic\n" +
                        "# application/mpeg4-iod\n" +
                        "# application/mpeg4-iod-xmt\n" +
                        "# application/msc-ivr+xml\n" +
                        "# application/msc-mixer+xml\n" +
                        "application/msword\t\t\t\tdoc dot\n" +
                        "application/mxf\t\t\t\t\tmxf\n" +
                        "# application/nasdata\n" +
                        "# application/news-checkgroups\n" +
                        "# application/news-groupinfo\n" +
                        "# application/news-transmission\n" +
                        "# application/nss\n" +
                        "# application/ocsp-request\n" +
                        "# application/ocsp-response\n" +
                        "application/octet-stream\tbin dms lrf mar so dist distz pkg bpk dump elc deploy\n" +
                        "application/oda\t\t\t\t\toda\n" +
                        "application/oebps-package+xml\t\t\topf\n" +
                        "application/ogg\t\t\t\t\togx\n" +
                        "application/omdoc+xml\t\t\t\tomdoc\n" +
                        "application/onenote\t\t\t\tonetoc onetoc2 onetmp onepkg\n" +
                        "application/oxps\t\t\t\toxps\n" +
                        "# application/parityfec\n" +
                        "application/patch-ops-error+xml\t\t\txer\n" +
                        "application/pdf\t\t\t\t\tpdf\n" +
                        "application/pgp-encrypted\t\t\tpgp\n" +
                        "# application/pgp-keys\n" +
                        "application/pgp-signature\t\t\tasc sig\n" +
                        "application/pics-rules\t\t\t\tprf\n" +
                        "# application/pidf+xml\n" +
                        "# application/pidf-diff+xml\n" +
                        "application/pkcs10\t\t\t\tp10\n" +
                        "application/pkcs7-mime\t\t\t\tp7m p7c\n" +
                        "application/pkcs7-signature\t\t\tp7s\n" +
                        "application/pkcs8\t\t\t\tp8\n" +
                        "application/pkix-attr-cert\t\t\tac\n" +
                        "application/pkix-cert\t\t\t\tcer\n" +
                        "application/pkix-crl\t\t\t\tcrl\n" +
                        "application/pkix-pkipath\t\t\tpkipath\n" +
                        "application/pkixcmp\t\t\t\tpki\n" +
                        "application/pls+xml\t\t\t\tpls\n" +
                        "# application/poc-settings+xml\n" +
                        "application/postscript\t\t\t\tai eps ps\n" +
                        "# application/prs.alvestrand.titrax-sheet\n" +
                        "application/prs.cww\t\t\t\tcww\n" +
                        "# application/prs.nprend\n" +
                        "# application/prs.plucker\n" +
                        "# application/prs.rdf-xml-crypt\n" +
                        "# application/prs.xsf+xml\n" +
                        "application/pskc+xml\t\t\t\tpskcxml\n" +
                        "# application/qsig\n" +
                        "application/rdf+xml\t\t\t\trdf\n" +
                        "application/reginfo+xml\t\t\t\trif\n" +
                        "application/relax-ng-compact-syntax\t\trnc\n" +
                        "# application/remote-printing\n" +
                        "application/resource-lists+xml\t\t\trl\n" +
                        "application/resource-lists-diff+xml\t\trld\n" +
                        "# application/riscos\n" +
                        "# application/rlmi+xml\n" +
                        "application/rls-services+xml\t\t\trs\n" +
                        "application/rpki-ghostbusters\t\t\tgbr\n" +
                        "application/rpki-manifest\t\t\tmft\n" +
                        "application/rpki-roa\t\t\t\troa\n" +
                        "# application/rpki-updown\n" +
                        "application/rsd+xml\t\t\t\trsd\n" +
                        "application/rss+xml\t\t\t\trss\n" +
                        "application/rtf\t\t\t\t\trtf\n" +
                        "# application/rtx\n" +
                        "# application/samlassertion+xml\n" +
                        "# application/samlmetadata+xml\n" +
                        "application/sbml+xml\t\t\t\tsbml\n" +
                        "application/scvp-cv-request\t\t\tscq\n" +
                        "application/scvp-cv-response\t\t\tscs\n" +
                        "application/scvp-vp-request\t\t\tspq\n" +
                        "application/scvp-vp-response\t\t\tspp\n" +
                        "application/sdp\t\t\t\t\tsdp\n" +
                        "# application/set-payment\n" +
                        "application/set-payment-initiation\t\tsetpay\n" +
                        "# application/set-registration\n" +
                        "application/set-registration-initiation\t\tsetreg\n" +
                        "# application/sgml\n" +
                        "# application/sgml-open-catalog\n" +
                        "application/shf+xml\t\t\t\tshf\n" +
                        "# application/sieve\n" +
                        "# application/simple-filter+xml\n" +
                        "# application/simple-message-summary\n" +
                        "# application/simplesymbolcontainer\n" +
                        "# application/slate\n" +
                        "# application/smil\n" +
                        "application/smil+xml\t\t\t\tsmi smil\n" +
                        "# application/soap+fastinfoset\n" +
                        "# application/soap+xml\n" +
                        "application/sparql-query\t\t\trq\n" +
                        "application/sparql-results+xml\t\t\tsrx\n" +
                        "# application/spirits-event+xml\n" +
                        "application/srgs\t\t\t\tgram\n" +
                        "application/srgs+xml\t\t\t\tgrxml\n" +
                        "application/sru+xml\t\t\t\tsru\n" +
                        "application/ssdl+xml\t\t\t\tssdl\n" +
                        "application/ssml+xml\t\t\t\tssml\n" +
                        "# application/tamp-apex-update\n" +
                        "# application/tamp-apex-update-confirm\n" +
                        "# application/tamp-community-update\n" +
                        "# application/tamp-community-update-confirm\n" +
                        "# application/tamp-error\n" +
                        "# application/tamp-sequence-adjust\n" +
                        "# application/tamp-sequence-adjust-confirm\n" +
                        "# application/tamp-status-query\n" +
                        "# application/tamp-status-response\n" +
                        "# application/tamp-update\n" +
                        "# application/tamp-update-confirm\n" +
                        "application/tei+xml\t\t\t\ttei teicorpus\n" +
                        "application/thraud+xml\t\t\t\ttfi\n" +
                        "# application/timestamp-query\n" +
                        "# application/timestamp-reply\n" +
                        "application/timestamped-data\t\t\ttsd\n" +
                        "# application/tve-trigger\n" +
                        "# application/ulpfec\n" +
                        "# application/vcard+xml\n" +
                        "# application/vemmi\n" +
                        "# application/vividence.scriptfile\n" +
                        "# application/vnd.3gpp.bsf+xml\n" +
                        "application/vnd.3gpp.pic-bw-large\t\tplb\n" +
                        "application/vnd.3gpp.pic-bw-small\t\tpsb\n" +
                        "application/vnd.3gpp.pic-bw-var\t\t\tpvb\n" +
                        "# application/vnd.3gpp.sms\n" +
                        "# application/vnd.3gpp2.bcmcsinfo+xml\n" +
                        "# application/vnd.3gpp2.sms\n" +
                        "application/vnd.3gpp2.tcap\t\t\ttcap\n" +
                        "application/vnd.3m.post-it-notes\t\tpwn\n" +
                        "application/vnd.accpac.simply.aso\t\taso\n" +
                        "application/vnd.accpac.simply.imp\t\timp\n" +
                        "application/vnd.acucobol\t\t\tacu\n" +
                        "application/vnd.acucorp\t\t\t\tatc acutc\n" +
                        "application/vnd.adobe.air-application-installer-package+zip\tair\n" +
                        "application/vnd.adobe.formscentral.fcdt\t\tfcdt\n" +
                        "application/vnd.adobe.fxp\t\t\tfxp fxpl\n" +
                        "# application/vnd.adobe.partial-upload\n" +
                        "application/vnd.adobe.xdp+xml\t\t\txdp\n" +
                        "application/vnd.adobe.xfdf\t\t\txfdf\n" +
                        "# application/vnd.aether.imp\n" +
                        "# application/vnd.ah-barcode\n" +
                        "application/vnd.ahead.space\t\t\tahead\n" +
                        "application/vnd.airzip.filesecure.azf\t\tazf\n" +
                        "application/vnd.airzip.filesecure.azs\t\tazs\n" +
                        "application/vnd.amazon.ebook\t\t\tazw\n" +
                        "application/vnd.americandynamics.acc\t\tacc\n" +
                        "application/vnd.amiga.ami\t\t\tami\n" +
                        "# application/vnd.amundsen.maze+xml\n" +
                        "application/vnd.android.package-archive\t\tapk\n" +
                        "application/vnd.anser-web-certificate-issue-initiation\tcii\n" +
                        "application/vnd.anser-web-funds-transfer-initiation\tfti\n" +
                        "application/vnd.antix.game-component\t\tatx\n" +
                        "application/vnd.apple.installer+xml\t\tmpkg\n" +
                        "application/vnd.apple.mpegurl\t\t\tm3u8\n" +
                        "# application/vnd.arastra.swi\n" +
                        "application/vnd.aristanetworks.swi\t\tswi\n" +
                        "application/vnd.astraea-software.iota\t\tiota\n" +
                        "application/vnd.audiograph\t\t\taep\n" +
                        "# application/vnd.autopackage\n" +
                        "# application/vnd.avistar+xml\n" +
                        "application/vnd.blueice.multipass\t\tmpm\n" +
                        "# application/vnd.bluetooth.ep.oob\n" +
                        "application/vnd.bmi\t\t\t\tbmi\n" +
                        "application/vnd.businessobjects\t\t\trep\n" +
                        "# application/vnd.cab-jscript\n" +
                        "# application/vnd.canon-cpdl\n" +
                        "# application/vnd.canon-lips\n" +
                        "# application/vnd.cendio.thinlinc.clientconf\n" +
                        "application/vnd.chemdraw+xml\t\t\tcdxml\n" +
                        "application/vnd.chipnuts.karaoke-mmd\t\tmmd\n" +
                        "application/vnd.cinderella\t\t\tcdy\n" +
                        "# application/vnd.cirpack.isdn-ext\n" +
                        "application/vnd.claymore\t\t\tcla\n" +
                        "application/vnd.cloanto.rp9\t\t\trp9\n" +
                        "application/vnd.clonk.c4group\t\t\tc4g c4d c4f c4p c4u\n" +
                        "application/vnd.cluetrust.cartomobile-config\t\tc11amc\n" +
                        "application/vnd.cluetrust.cartomobile-config-pkg\tc11amz\n" +
                        "# application/vnd.collection+json\n" +
                        "# application/vnd.commerce-battelle\n" +
                        "application/vnd.commonspace\t\t\tcsp\n" +
                        "application/vnd.contact.cmsg\t\t\tcdbcmsg\n" +
                        "application/vnd.cosmocaller\t\t\tcmc\n" +
                        "application/vnd.crick.clicker\t\t\tclkx\n" +
                        "application/vnd.crick.clicker.keyboard\t\tclkk\n" +
                        "application/vnd.crick.clicker.palette\t\tclkp\n" +
                        "application/vnd.crick.clicker.template\t\tclkt\n" +
                        "application/vnd.crick.clicker.wordbank\t\tclkw\n" +
                        "application/vnd.criticaltools.wbs+xml\t\twbs\n" +
                        "application/vnd.ctc-posml\t\t\tpml\n" +
                        "# application/vnd.ctct.ws+xml\n" +
                        "# application/vnd.cups-pdf\n" +
                        "# application/vnd.cups-postscript\n" +
                        "application/vnd.cups-ppd\t\t\tppd\n" +
                        "# application/vnd.cups-raster\n" +
                        "# application/vnd.cups-raw\n" +
                        "# application/vnd.curl\n" +
                        "application/vnd.curl.car\t\t\tcar\n" +
                        "application/vnd.curl.pcurl\t\t\tpcurl\n" +
                        "# application/vnd.cybank\n" +
                        "application/vnd.dart\t\t\t\tdart\n" +
                        "application/vnd.data-vision.rdz\t\t\trdz\n" +
                        "application/vnd.dece.data\t\t\tuvf uvvf uvd uvvd\n" +
                        "application/vnd.dece.ttml+xml\t\t\tuvt uvvt\n" +
                        "application/vnd.dece.unspecified\t\tuvx uvvx\n" +
                        "application/vnd.dece.zip\t\t\tuvz uvvz\n" +
                        "application/vnd.denovo.fcselayout-link\t\tfe_launch\n" +
                        "# application/vnd.dir-bi.plate-dl-nosuffix\n" +
                        "application/vnd.dna\t\t\t\tdna\n" +
                        "application/vnd.dolby.mlp\t\t\tmlp\n" +
                        "# application/vnd.dolby.mobile.1\n" +
                        "# application/vnd.dolby.mobile.2\n" +
                        "application/vnd.dpgraph\t\t\t\tdpg\n" +
                        "application/vnd.dreamfactory\t\t\tdfac\n" +
                        "application/vnd.ds-keypoint\t\t\tkpxx\n" +
                        "application/vnd.dvb.ait\t\t\t\tait\n" +
                        "# application/vnd.dvb.dvbj\n" +
                        "# application/vnd.dvb.esgcontainer\n" +
                        "# application/vnd.dvb.ipdcdftnotifaccess\n" +
                        "# application/vnd.dvb.ipdcesgaccess\n" +
                        "# application/vnd.dvb.ipdcesgaccess2\n" +
                        "# application/vnd.dvb.ipdcesgpdd\n" +
                        "# application/vnd.dvb.ipdcroaming\n" +
                        "# application/vnd.dvb.iptv.alfec-base\n" +
                        "# application/vnd.dvb.iptv.alfec-enhancement\n" +
                        "# application/vnd.dvb.notif-aggregate-root+xml\n" +
                        "# application/vnd.dvb.notif-container+xml\n" +
                        "# application/vnd.dvb.notif-generic+xml\n" +
                        "# application/vnd.dvb.notif-ia-msglist+xml\n" +
                        "# application/vnd.dvb.notif-ia-registration-request+xml\n" +
                        "# application/vnd.dvb.notif-ia-registration-response+xml\n" +
                        "# application/vnd.dvb.notif-init+xml\n" +
                        "# application/vnd.dvb.pfr\n" +
                        "application/vnd.dvb.service\t\t\tsvc\n" +
                        "# application/vnd.dxr\n" +
                        "application/vnd.dynageo\t\t\t\tgeo\n" +
                        "# application/vnd.easykaraoke.cdgdownload\n" +
                        "# application/vnd.ecdis-update\n" +
                        "application/vnd.ecowin.chart\t\t\tmag\n" +
                        "# application/vnd.ecowin.filerequest\n" +
                        "# application/vnd.ecowin.fileupdate\n" +
                        "# application/vnd.ecowin.series\n" +
                        "# application/vnd.ecowin.seriesrequest\n" +
                        "# application/vnd.ecowin.seriesupdate\n" +
                        "# application/vnd.emclient.accessrequest+xml\n" +
                        "application/vnd.enliven\t\t\t\tnml\n" +
                        "# application/vnd.eprints.data+xml\n" +
                        "application/vnd.epson.esf\t\t\tesf\n" +
                        "application/vnd.epson.msf\t\t\tmsf\n" +
                        "application/vnd.epson.quickanime\t\tqam\n" +
                        "application/vnd.epson.salt\t\t\tslt\n" +
                        "application/vnd.epson.ssf\t\t\tssf\n" +
                        "# application/vnd.ericsson.quickcall\n" +
                        "application/vnd.eszigno3+xml\t\t\tes3 et3\n" +
                        "# application/vnd.etsi.aoc+xml\n" +
                        "# application/vnd.etsi.cug+xml\n" +
                        "# application/vnd.etsi.iptvcommand+xml\n" +
                        "# application/vnd.etsi.iptvdiscovery+xml\n" +
                        "# application/vnd.etsi.iptvprofile+xml\n" +
                        "# application/vnd.etsi.iptvsad-bc+xml\n" +
                        "# application/vnd.etsi.iptvsad-cod+xml\n" +
                        "# application/vnd.etsi.iptvsad-npvr+xml\n" +
                        "# application/vnd.etsi.iptvservice+xml\n" +
                        "# application/vnd.etsi.iptvsync+xml\n" +
                        "# application/vnd.etsi.iptvueprofile+xml\n" +
                        "# application/vnd.etsi.mcid+xml\n" +
                        "# application/vnd.etsi.overload-control-policy-dataset+xml\n" +
                        "# application/vnd.etsi.sci+xml\n" +
                        "# application/vnd.etsi.simservs+xml\n" +
                        "# application/vnd.etsi.tsl+xml\n" +
                        "# application/vnd.etsi.tsl.der\n" +
                        "# application/vnd.eudora.data\n" +
                        "application/vnd.ezpix-album\t\t\tez2\n" +
                        "application/vnd.ezpix-package\t\t\tez3\n" +
                        "# application/vnd.f-secure.mobile\n" +
                        "application/vnd.fdf\t\t\t\tfdf\n" +
                        "application/vnd.fdsn.mseed\t\t\tmseed\n" +
                        "application/vnd.fdsn.seed\t\t\tseed dataless\n" +
                        "# application/vnd.ffsns\n" +
                        "# application/vnd.fints\n" +
                        "application/vnd.flographit\t\t\tgph\n" +
                        "application/vnd.fluxtime.clip\t\t\tftc\n" +
                        "# application/vnd.font-fontforge-sfd\n" +
                        "application/vnd.framemaker\t\t\tfm frame maker book\n" +
                        "application/vnd.frogans.fnc\t\t\tfnc\n" +
                        "application/vnd.frogans.ltf\t\t\tltf\n" +
                        "application/vnd.fsc.weblaunch\t\t\tfsc\n" +
                        "application/vnd.fujitsu.oasys\t\t\toas\n" +
                        "application/vnd.fujitsu.oasys2\t\t\toa2\n" +
                        "application/vnd.fujitsu.oasys3\t\t\toa3\n" +
                        "application/vnd.fujitsu.oasysgp\t\t\tfg5\n" +
                        "application/vnd.fujitsu.oasysprs\t\tbh2\n" +
                        "# application/vnd.fujixerox.art-ex\n" +
                        "# application/vnd.fujixerox.art4\n" +
                        "# application/vnd.fujixerox.hbpl\n" +
                        "application/vnd.fujixerox.ddd\t\t\tddd\n" +
                        "application/vnd.fujixerox.docuworks\t\txdw\n" +
                        "application/vnd.fujixerox.docuworks.binder\txbd\n" +
                        "# application/vnd.fut-misnet\n" +
                        "application/vnd.fuzzysheet\t\t\tfzs\n" +
                        "application/vnd.genomatix.tuxedo\t\ttxd\n" +
                        "# application/vnd.geocube+xml\n" +
                        "application/vnd.geogebra.file\t\t\tggb\n" +
                        "application/vnd.geogebra.tool\t\t\tggt\n" +
                        "application/vnd.geometry-explorer\t\tgex gre\n" +
                        "application/vnd.geonext\t\t\t\tgxt\n" +
                        "application/vnd.geoplan\t\t\t\tg2w\n" +
                        "application/vnd.geospace\t\t\tg3w\n" +
                        "# application/vnd.globalplatform.card-content-mgt\n" +
                        "# application/vnd.globalplatform.card-content-mgt-response\n" +
                        "application/vnd.gmx\t\t\t\tgmx\n" +
                        "application/vnd.google-earth.kml+xml\t\tkml\n" +
                        "application/vnd.google-earth.kmz\t\tkmz\n" +
                        "application/vnd.grafeq\t\t\t\tgqf gqs\n" +
                        "# application/vnd.gridmp\n" +
                        "application/vnd.groove-account\t\t\tgac\n" +
                        "application/vnd.groove-help\t\t\tghf\n" +
                        "application/vnd.groove-identity-message\t\tgim\n" +
                        "application/vnd.groove-injector\t\t\tgrv\n" +
                        "application/vnd.groove-tool-message\t\tgtm\n" +
                        "application/vnd.groove-tool-template\t\ttpl\n" +
                        "application/vnd.groove-vcard\t\t\tvcg\n" +
                        "# application/vnd.hal+json\n" +
                        "application/vnd.hal+xml\t\t\t\thal\n" +
                        "application/vnd.handheld-entertainment+xml\tzmm\n" +
                        "application/vnd.hbci\t\t\t\thbci\n" +
                        "# application/vnd.hcl-bireports\n" +
                        "application/vnd.hhe.lesson-player\t\tles\n" +
                        "application/vnd.hp-hpgl\t\t\t\thpgl\n" +
                        "application/vnd.hp-hpid\t\t\t\thpid\n" +
                        "application/vnd.hp-hps\t\t\t\thps\n" +
                        "application/vnd.hp-jlyt\t\t\t\tjlt\n" +
                        "application/vnd.hp-pcl\t\t\t\tpcl\n" +
                        "application/vnd.hp-pclxl\t\t\tpclxl\n" +
                        "# application/vnd.httphone\n" +
                        "application/vnd.hydrostatix.sof-data\t\tsfd-hdstx\n" +
                        "# application/vnd.hzn-3d-crossword\n" +
                        "# application/vnd.ibm.afplinedata\n" +
                        "# application/vnd.ibm.electronic-media\n" +
                        "application/vnd.ibm.minipay\t\t\tmpy\n" +
                        "application/vnd.ibm.modcap\t\t\tafp listafp list3820\n" +
                        "application/vnd.ibm.rights-management\t\tirm\n" +
                        "application/vnd.ibm.secure-container\t\tsc\n" +
                        "application/vnd.iccprofile\t\t\ticc icm\n" +
                        "application/vnd.igloader\t\t\tigl\n" +
                        "application/vnd.immervision-ivp\t\t\tivp\n" +
                        "application/vnd.immervision-ivu\t\t\tivu\n" +
                        "# application/vnd.informedcontrol.rms+xml\n" +
                        "# application/vnd.informix-visionary\n" +
                        "# application/vnd.infotech.project\n" +
                        "# application/vnd.infotech.project+xml\n" +
                        "# application/vnd.innopath.wamp.notification\n" +
                        "application/vnd.insors.igm\t\t\tigm\n" +
                        "application/vnd.intercon.formnet\t\txpw xpx\n" +
                        "application/vnd.intergeo\t\t\ti2g\n" +
                        "# application/vnd.intertrust.digibox\n" +
                        "# application/vnd.intertrust.nncp\n" +
                        "application/vnd.intu.qbo\t\t\tqbo\n" +
                        "application/vnd.intu.qfx\t\t\tqfx\n" +
                        "# application/vnd.iptc.g2.conceptitem+xml\n" +
                        "# application/vnd.iptc.g2.knowledgeitem+xml\n" +
                        "# application/vnd.iptc.g2.newsitem+xml\n" +
                        "# application/vnd.iptc.g2.newsmessage+xml\n" +
                        "# application/vnd.iptc.g2.packageitem+xml\n" +
                        "# application/vnd.iptc.g2.planningitem+xml\n" +
                        "application/vnd.ipunplugged.rcprofile\t\trcprofile\n" +
                        "application/vnd.irepository.package+xml\t\tirp\n" +
                        "application/vnd.is-xpr\t\t\t\txpr\n" +
                        "application/vnd.isac.fcs\t\t\tfcs\n" +
                        "application/vnd.jam\t\t\t\tjam\n" +
                        "# application/vnd.japannet-directory-service\n" +
                        "# application/vnd.japannet-jpnstore-wakeup\n" +
                        "# application/vnd.japannet-payment-wakeup\n" +
                        "# application/vnd.japannet-registration\n" +
                        "# application/vnd.japannet-registration-wakeup\n" +
                        "# application/vnd.japannet-setstore-wakeup\n" +
                        "# application/vnd.japannet-verification\n" +
                        "# application/vnd.japannet-verification-wakeup\n" +
                        "application/vnd.jcp.javame.midlet-rms\t\trms\n" +
                        "application/vnd.jisp\t\t\t\tjisp\n" +
                        "application/vnd.joost.joda-archive\t\tjoda\n" +
                        "application/vnd.kahootz\t\t\t\tktz ktr\n" +
                        "application/vnd.kde.karbon\t\t\tkarbon\n" +
                        "application/vnd.kde.kchart\t\t\tchrt\n" +
                        "application/vnd.kde.kformula\t\t\tkfo\n" +
                        "application/vnd.kde.kivio\t\t\tflw\n" +
                        "application/vnd.kde.kontour\t\t\tkon\n" +
                        "application/vnd.kde.kpresenter\t\t\tkpr kpt\n" +
                        "application/vnd.kde.kspread\t\t\tksp\n" +
                        "application/vnd.kde.kword\t\t\tkwd kwt\n" +
                        "application/vnd.kenameaapp\t\t\thtke\n" +
                        "application/vnd.kidspiration\t\t\tkia\n" +
                        "application/vnd.kinar\t\t\t\tkne knp\n" +
                        "application/vnd.koan\t\t\t\tskp skd skt skm\n" +
                        "application/vnd.kodak-descriptor\t\tsse\n" +
                        "application/vnd.las.las+xml\t\t\tlasxml\n" +
                        "# application/vnd.liberty-request+xml\n" +
                        "application/vnd.llamagraphics.life-balance.desktop\tlbd\n" +
                        "application/vnd.llamagraphics.life-balance.exchange+xml\tlbe\n" +
                        "application/vnd.lotus-1-2-3\t\t\t123\n" +
                        "application/vnd.lotus-approach\t\t\tapr\n" +
                        "application/vnd.lotus-freelance\t\t\tpre\n" +
                        "application/vnd.lotus-notes\t\t\tnsf\n" +
                        "application/vnd.lotus-organizer\t\t\torg\n" +
                        "application/vnd.lotus-screencam\t\t\tscm\n" +
                        "application/vnd.lotus-wordpro\t\t\tlwp\n" +
                        "application/vnd.macports.portpkg\t\tportpkg\n" +
                        "# application/vnd.marlin.drm.actiontoken+xml\n" +
                        "# application/vnd.marlin.drm.conftoken+xml\n" +
                        "# application/vnd.marlin.drm.license+xml\n" +
                        "# application/vnd.marlin.drm.mdcf\n" +
                        "application/vnd.mcd\t\t\t\tmcd\n" +
                        "application/vnd.medcalcdata\t\t\tmc1\n" +
                        "application/vnd.mediastation.cdkey\t\tcdkey\n" +
                        "# application/vnd.meridian-slingshot\n" +
                        "application/vnd.mfer\t\t\t\tmwf\n" +
                        "application/vnd.mfmp\t\t\t\tmfm\n" +
                        "application/vnd.micrografx.flo\t\t\tflo\n" +
                        "application/vnd.micrografx.igx\t\t\tigx\n" +
                        "application/vnd.mif\t\t\t\tmif\n" +
                        "# application/vnd.minisoft-hp3000-save\n" +
                        "# application/vnd.mitsubishi.misty-guard.trustweb\n" +
                        "application/vnd.mobius.daf\t\t\tdaf\n" +
                        "application/vnd.mobius.dis\t\t\tdis\n" +
                        "application/vnd.mobius.mbk\t\t\tmbk\n" +
                        "application/vnd.mobius.mqy\t\t\tmqy\n" +
                        "application/vnd.mobius.msl\t\t\tmsl\n" +
                        "application/vnd.mobius.plc\t\t\tplc\n" +
                        "application/vnd.mobius.txf\t\t\ttxf\n" +
                        "application/vnd.mophun.application\t\tmpn\n" +
                        "application/vnd.mophun.certificate\t\tmpc\n" +
                        "# application/vnd.motorola.flexsuite\n" +
                        "# application/vnd.motorola.flexsuite.adsi\n" +
                        "# application/vnd.motorola.flexsuite.fis\n" +
                        "# application/vnd.motorola.flexsuite.gotap\n" +
                        "# application/vnd.motorola.flexsuite.kmr\n" +
                        "# application/vnd.motorola.flexsuite.ttc\n" +
                        "# application/vnd.motorola.flexsuite.wem\n" +
                        "# application/vnd.motorola.iprm\n" +
                        "application/vnd.mozilla.xul+xml\t\t\txul\n" +
                        "application/vnd.ms-artgalry\t\t\tcil\n" +
                        "# application/vnd.ms-asf\n" +
                        "application/vnd.ms-cab-compressed\t\tcab\n" +
                        "# application/vnd.ms-color.iccprofile\n" +
                        "application/vnd.ms-excel\t\t\txls xlm xla xlc xlt xlw\n" +
                        "application/vnd.ms-excel.addin.macroenabled.12\t\txlam\n" +
                        "application/vnd.ms-excel.sheet.binary.macroenabled.12\txlsb\n" +
                        "application/vnd.ms-excel.sheet.macroenabled.12\t\txlsm\n" +
                        "application/vnd.ms-excel.template.macroenabled.12\txltm\n" +
                        "application/vnd.ms-fontobject\t\t\teot\n" +
                        "application/vnd.ms-htmlhelp\t\t\tchm\n" +
                        "application/vnd.ms-ims\t\t\t\tims\n" +
                        "application/vnd.ms-lrm\t\t\t\tlrm\n" +
                        "# application/vnd.ms-office.activex+xml\n" +
                        "application/vnd.ms-officetheme\t\t\tthmx\n" +
                        "# application/vnd.ms-opentype\n" +
                        "# application/vnd.ms-package.obfuscated-opentype\n" +
                        "application/vnd.ms-pki.seccat\t\t\tcat\n" +
                        "application/vnd.ms-pki.stl\t\t\tstl\n" +
                        "# application/vnd.ms-playready.initiator+xml\n" +
                        "application/vnd.ms-powerpoint\t\t\tppt pps pot\n" +
                        "application/vnd.ms-powerpoint.addin.macroenabled.12\t\tppam\n" +
                        "application/vnd.ms-powerpoint.presentation.macroenabled.12\tpptm\n" +
                        "application/vnd.ms-powerpoint.slide.macroenabled.12\t\tsldm\n" +
                        "application/vnd.ms-powerpoint.slideshow.macroenabled.12\t\tppsm\n" +
                        "application/vnd.ms-powerpoint.template.macroenabled.12\t\tpotm\n" +
                        "# application/vnd.ms-printing.printticket+xml\n" +
                        "application/vnd.ms-project\t\t\tmpp mpt\n" +
                        "# application/vnd.ms-tnef\n" +
                        "# application/vnd.ms-wmdrm.lic-chlg-req\n" +
                        "# application/vnd.ms-wmdrm.lic-resp\n" +
                        "# application/vnd.ms-wmdrm.meter-chlg-req\n" +
                        "# application/vnd.ms-wmdrm.meter-resp\n" +
                        "application/vnd.ms-word.document.macroenabled.12\tdocm\n" +
                        "application/vnd.ms-word.template.macroenabled.12\tdotm\n" +
                        "application/vnd.ms-works\t\t\twps wks wcm wdb\n" +
                        "application/vnd.ms-wpl\t\t\t\twpl\n" +
                        "application/vnd.ms-xpsdocument\t\t\txps\n" +
                        "application/vnd.mseq\t\t\t\tmseq\n" +
                        "# application/vnd.msign\n" +
                        "# application/vnd.multiad.creator\n" +
                        "# application/vnd.multiad.creator.cif\n" +
                        "# application/vnd.music-niff\n" +
                        "application/vnd.musician\t\t\tmus\n" +
                        "application/vnd.muvee.style\t\t\tmsty\n" +
                        "application/vnd.mynfc\t\t\t\ttaglet\n" +
                        "# application/vnd.ncd.control\n" +
                        "# application/vnd.ncd.reference\n" +
                        "# application/vnd.nervana\n" +
                        "# application/vnd.netfpx\n" +
                        "application/vnd.neurolanguage.nlu\t\tnlu\n" +
                        "application/vnd.nitf\t\t\t\tntf nitf\n" +
                        "application/vnd.noblenet-directory\t\tnnd\n" +
                        "application/vnd.noblenet-sealer\t\t\tnns\n" +
                        "application/vnd.noblenet-web\t\t\tnnw\n" +
                        "# application/vnd.nokia.catalogs\n" +
                        "# application/vnd.nokia.conml+wbxml\n" +
                        "# application/vnd.nokia.conml+xml\n" +
                        "# application/vnd.nokia.isds-radio-presets\n" +
                        "# application/vnd.nokia.iptv.config+xml\n" +
                        "# application/vnd.nokia.landmark+wbxml\n" +
                        "# application/vnd.nokia.landmark+xml\n" +
                        "# application/vnd.nokia.landmarkcollection+xml\n" +
                        "# application/vnd.nokia.n-gage.ac+xml\n" +
                        "application/vnd.nokia.n-gage.data\t\tngdat\n" +
                        "application/vnd.nokia.n-gage.symbian.install\tn-gage\n" +
                        "# application/vnd.nokia.ncd\n" +
                        "# application/vnd.nokia.pcd+wbxml\n" +
                        "# application/vnd.nokia.pcd+xml\n" +
                        "application/vnd.nokia.radio-preset\t\trpst\n" +
                        "application/vnd.nokia.radio-presets\t\trpss\n" +
                        "application/vnd.novadigm.edm\t\t\tedm\n" +
                        "application/vnd.novadigm.edx\t\t\tedx\n" +
                        "application/vnd.novadigm.ext\t\t\text\n" +
                        "# application/vnd.ntt-local.file-transfer\n" +
                        "# application/vnd.ntt-local.sip-ta_remote\n" +
                        "# application/vnd.ntt-local.sip-ta_tcp_stream\n" +
                        "application/vnd.oasis.opendocument.chart\t\todc\n" +
                        "application/vnd.oasis.opendocument.chart-template\totc\n" +
                        "application/vnd.oasis.opendocument.database\t\todb\n" +
                        "application/vnd.oasis.opendocument.formula\t\todf\n" +
                        "application/vnd.oasis.opendocument.formula-template\todft\n" +
                        "application/vnd.oasis.opendocument.graphics\t\todg\n" +
                        "application/vnd.oasis.opendocument.graphics-template\totg\n" +
                        "application/vnd.oasis.opendocument.image\t\todi\n" +
                        "application/vnd.oasis.opendocument.image-template\toti\n" +
                        "application/vnd.oasis.opendocument.presentation\t\todp\n" +
                        "application/vnd.oasis.opendocument.presentation-template\totp\n" +
                        "application/vnd.oasis.opendocument.spreadsheet\t\tods\n" +
                        "application/vnd.oasis.opendocument.spreadsheet-template\tots\n" +
                        "application/vnd.oasis.opendocument.text\t\t\todt\n" +
                        "application/vnd.oasis.opendocument.text-master\t\todm\n" +
                        "application/vnd.oasis.opendocument.text-template\tott\n" +
                        "application/vnd.oasis.opendocument.text-web\t\toth\n" +
                        "# application/vnd.obn\n" +
                        "# application/vnd.oftn.l10n+json\n" +
                        "# application/vnd.oipf.contentaccessdownload+xml\n" +
                        "# application/vnd.oipf.contentaccessstreaming+xml\n" +
                        "# application/vnd.oipf.cspg-hexbinary\n" +
                        "# application/vnd.oipf.dae.svg+xml\n" +
                        "# application/vnd.oipf.dae.xhtml+xml\n" +
                        "# application/vnd.oipf.mippvcontrolmessage+xml\n" +
                        "# application/vnd.oipf.pae.gem\n" +
                        "# application/vnd.oipf.spdiscovery+xml\n" +
                        "# application/vnd.oipf.spdlist+xml\n" +
                        "# application/vnd.oipf.ueprofile+xml\n" +
                        "# application/vnd.oipf.userprofile+xml\n" +
                        "application/vnd.olpc-sugar\t\t\txo\n" +
                        "# application/vnd.oma-scws-config\n" +
                        "# application/vnd.oma-scws-http-request\n" +
                        "# application/vnd.oma-scws-http-response\n" +
                        "# application/vnd.oma.bcast.associated-procedure-parameter+xml\n" +
                        "# application/vnd.oma.bcast.drm-trigger+xml\n" +
                        "# application/vnd.oma.bcast.imd+xml\n" +
                        "# application/vnd.oma.bcast.ltkm\n" +
                        "# application/vnd.oma.bcast.notification+xml\n" +
                        "# application/vnd.oma.bcast.provisioningtrigger\n" +
                        "# application/vnd.oma.bcast.sgboot\n" +
                        "# application/vnd.oma.bcast.sgdd+xml\n" +
                        "# application/vnd.oma.bcast.sgdu\n" +
                        "# application/vnd.oma.bcast.simple-symbol-container\n" +
                        "# application/vnd.oma.bcast.smartcard-trigger+xml\n" +
                        "# application/vnd.oma.bcast.sprov+xml\n" +
                        "# application/vnd.oma.bcast.stkm\n" +
                        "# application/vnd.oma.cab-address-book+xml\n" +
                        "# application/vnd.oma.cab-feature-handler+xml\n" +
                        "# application/vnd.oma.cab-pcc+xml\n" +
                        "# application/vnd.oma.cab-user-prefs+xml\n" +
                        "# application/vnd.oma.dcd\n" +
                        "# application/vnd.oma.dcdc\n" +
                        "application/vnd.oma.dd2+xml\t\t\tdd2\n" +
                        "# application/vnd.oma.drm.risd+xml\n" +
                        "# application/vnd.oma.group-usage-list+xml\n" +
                        "# application/vnd.oma.pal+xml\n" +
                        "# application/vnd.oma.poc.detailed-progress-report+xml\n" +
                        "# application/vnd.oma.poc.final-report+xml\n" +
                        "# application/vnd.oma.poc.groups+xml\n" +
                        "# application/vnd.oma.poc.invocation-descriptor+xml\n" +
                        "# application/vnd.oma.poc.optimized-progress-report+xml\n" +
                        "# application/vnd.oma.push\n" +
                        "# application/vnd.oma.scidm.messages+xml\n" +
                        "# application/vnd.oma.xcap-directory+xml\n" +
                        "# application/vnd.omads-email+xml\n" +
                        "# application/vnd.omads-file+xml\n" +
                        "# application/vnd.omads-folder+xml\n" +
                        "# application/vnd.omaloc-supl-init\n" +
                        "application/vnd.openofficeorg.extension\t\toxt\n" +
                        "# application/vnd.openxmlformats-officedocument.custom-properties+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.customxmlproperties+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.drawing+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.drawingml.chart+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.drawingml.diagramcolors+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.drawingml.diagramdata+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.drawingml.diagramlayout+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.drawingml.diagramstyle+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.extended-properties+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.commentauthors+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.comments+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.handoutmaster+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.notesmaster+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.notesslide+xml\n" +
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation\tpptx\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.presprops+xml\n" +
                        "application/vnd.openxmlformats-officedocument.presentationml.slide\tsldx\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.slide+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.slidelayout+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.slidemaster+xml\n" +
                        "application/vnd.openxmlformats-officedocument.presentationml.slideshow\tppsx\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.slideshow.main+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.slideupdateinfo+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.tablestyles+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.tags+xml\n" +
                        "application/vnd.openxmlformats-officedocument.presentationml.template\tpotx\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.template.main+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.presentationml.viewprops+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.calcchain+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.dialogsheet+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.externallink+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.pivotcachedefinition+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.pivotcacherecords+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.pivottable+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.querytable+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.revisionheaders+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.revisionlog+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.sharedstrings+xml\n" +
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet\txlsx\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.sheetmetadata+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.tablesinglecells+xml\n" +
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.template\txltx\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.usernames+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.volatiledependencies+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.theme+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.themeoverride+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.vmldrawing\n" +
                        "# application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml\n" +
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document\tdocx\n" +
                        "# application/vnd.openxmlformats-officedocument.wordprocessingml.document.glossary+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.wordprocessingml.endnotes+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.wordprocessingml.fonttable+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.wordprocessingml.footnotes+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml\n" +
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.template\tdotx\n" +
                        "# application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml\n" +
                        "# application/vnd.openxmlformats-officedocument.wordprocessingml.websettings+xml\n" +
                        "# application/vnd.openxmlformats-package.core-properties+xml\n" +
                        "# application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml\n" +
                        "# application/vnd.openxmlformats-package.relationships+xml\n" +
                        "# application/vnd.quobject-quoxdocument\n" +
                        "# application/vnd.osa.netdeploy\n" +
                        "application/vnd.osgeo.mapguide.package\t\tmgp\n" +
                        "# application/vnd.osgi.bundle\n" +
                        "application/vnd.osgi.dp\t\t\t\tdp\n" +
                        "application/vnd.osgi.subsystem\t\t\tesa\n" +
                        "# application/vnd.otps.ct-kip+xml\n" +
                        "application/vnd.palm\t\t\t\tpdb pqa oprc\n" +
                        "# application/vnd.paos.xml\n" +
                        "application/vnd.pawaafile\t\t\tpaw\n" +
                        "application/vnd.pg.format\t\t\tstr\n" +
                        "application/vnd.pg.osasli\t\t\tei6\n" +
                        "# application/vnd.piaccess.application-licence\n" +
                        "application/vnd.picsel\t\t\t\tefif\n" +
                        "application/vnd.pmi.widget\t\t\twg\n" +
                        "# application/vnd.poc.group-advertisement+xml\n" +
                        "application/vnd.pocketlearn\t\t\tplf\n" +
                        "application/vnd.powerbuilder6\t\t\tpbd\n" +
                        "# application/vnd.powerbuilder6-s\n" +
                        "# application/vnd.powerbuilder7\n" +
                        "# application/vnd.powerbuilder7-s\n" +
                        "# application/vnd.powerbuilder75\n" +
                        "# application/vnd.powerbuilder75-s\n" +
                        "# application/vnd.preminet\n" +
                        "application/vnd.previewsystems.box\t\tbox\n" +
                        "application/vnd.proteus.magazine\t\tmgz\n" +
                        "application/vnd.publishare-delta-tree\t\tqps\n" +
                        "application/vnd.pvi.ptid1\t\t\tptid\n" +
                        "# application/vnd.pwg-multiplexed\n" +
                        "# application/vnd.pwg-xhtml-print+xml\n" +
                        "# application/vnd.qualcomm.brew-app-res\n" +
                        "application/vnd.quark.quarkxpress\t\tqxd qxt qwd qwt qxl qxb\n" +
                        "# application/vnd.radisys.moml+xml\n" +
                        "# application/vnd.radisys.msml+xml\n" +
                        "# application/vnd.radisys.msml-audit+xml\n" +
                        "# application/vnd.radisys.msml-audit-conf+xml\n" +
                        "# application/vnd.radisys.msml-audit-conn+xml\n" +
                        "# application/vnd.radisys.msml-audit-dialog+xml\n" +
                        "# application/vnd.radisys.msml-audit-stream+xml\n" +
                        "# application/vnd.radisys.msml-conf+xml\n" +
                        "# application/vnd.radisys.msml-dialog+xml\n" +
                        "# application/vnd.radisys.msml-dialog-base+xml\n" +
                        "# application/vnd.radisys.msml-dialog-fax-detect+xml\n" +
                        "# application/vnd.radisys.msml-dialog-fax-sendrecv+xml\n" +
                        "# application/vnd.radisys.msml-dialog-group+xml\n" +
                        "# application/vnd.radisys.msml-dialog-speech+xml\n" +
                        "# application/vnd.radisys.msml-dialog-transform+xml\n" +
                        "# application/vnd.rainstor.data\n" +
                        "# application/vnd.rapid\n" +
                        "application/vnd.realvnc.bed\t\t\tbed\n" +
                        "application/vnd.recordare.musicxml\t\tmxl\n" +
                        "application/vnd.recordare.musicxml+xml\t\tmusicxml\n" +
                        "# application/vnd.renlearn.rlprint\n" +
                        "application/vnd.rig.cryptonote\t\t\tcryptonote\n" +
                        "application/vnd.rim.cod\t\t\t\tcod\n" +
                        "application/vnd.rn-realmedia\t\t\trm\n" +
                        "application/vnd.rn-realmedia-vbr\t\trmvb\n" +
                        "application/vnd.route66.link66+xml\t\tlink66\n" +
                        "# application/vnd.rs-274x\n" +
                        "# application/vnd.ruckus.download\n" +
                        "# application/vnd.s3sms\n" +
                        "application/vnd.sailingtracker.track\t\tst\n" +
                        "# application/vnd.sbm.cid\n" +
                        "# application/vnd.sbm.mid2\n" +
                        "# application/vnd.scribus\n" +
                        "# application/vnd.sealed.3df\n" +
                        "# application/vnd.sealed.csf\n" +
                        "# application/vnd.sealed.doc\n" +
                        "# application/vnd.sealed.eml\n" +
                        "# application/vnd.sealed.mht\n" +
                        "# application/vnd.sealed.net\n" +
                        "# application/vnd.sealed.ppt\n" +
                        "# application/vnd.sealed.tiff\n" +
                        "# application/vnd.sealed.xls\n" +
                        "# application/vnd.sealedmedia.softseal.html\n" +
                        "# application/vnd.sealedmedia.softseal.pdf\n" +
                        "application/vnd.seemail\t\t\t\tsee\n" +
                        "application/vnd.sema\t\t\t\tsema\n" +
                        "application/vnd.semd\t\t\t\tsemd\n" +
                        "application/vnd.semf\t\t\t\tsemf\n" +
                        "application/vnd.shana.informed.formdata\t\tifm\n" +
                        "application/vnd.shana.informed.formtemplate\titp\n" +
                        "application/vnd.shana.informed.interchange\tiif\n" +
                        "application/vnd.shana.informed.package\t\tipk\n" +
                        "application/vnd.simtech-mindmapper\t\ttwd twds\n" +
                        "application/vnd.smaf\t\t\t\tmmf\n" +
                        "# application/vnd.smart.notebook\n" +
                        "application/vnd.smart.teacher\t\t\tteacher\n" +
                        "# application/vnd.software602.filler.form+xml\n" +
                        "# application/vnd.software602.filler.form-xml-zip\n" +
                        "application/vnd.solent.sdkm+xml\t\t\tsdkm sdkd\n" +
                        "application/vnd.spotfire.dxp\t\t\tdxp\n" +
                        "application/vnd.spotfire.sfs\t\t\tsfs\n" +
                        "# application/vnd.sss-cod\n" +
                        "# application/vnd.sss-dtf\n" +
                        "# application/vnd.sss-ntf\n" +
                        "application/vnd.stardivision.calc\t\tsdc\n" +
                        "application/vnd.stardivision.draw\t\tsda\n" +
                        "application/vnd.stardivision.impress\t\tsdd\n" +
                        "application/vnd.stardivision.math\t\tsmf\n" +
                        "application/vnd.stardivision.writer\t\tsdw vor\n" +
                        "application/vnd.stardivision.writer-global\tsgl\n" +
                        "application/vnd.stepmania.package\t\tsmzip\n" +
                        "application/vnd.stepmania.stepchart\t\tsm\n" +
                        "# application/vnd.street-stream\n" +
                        "application/vnd.sun.xml.calc\t\t\tsxc\n" +
                        "application/vnd.sun.xml.calc.template\t\tstc\n" +
                        "application/vnd.sun.xml.draw\t\t\tsxd\n" +
                        "application/vnd.sun.xml.draw.template\t\tstd\n" +
                        "application/vnd.sun.xml.impress\t\t\tsxi\n" +
                        "application/vnd.sun.xml.impress.template\tsti\n" +
                        "application/vnd.sun.xml.math\t\t\tsxm\n" +
                        "application/vnd.sun.xml.writer\t\t\tsxw\n" +
                        "application/vnd.sun.xml.writer.global\t\tsxg\n" +
                        "application/vnd.sun.xml.writer.template\t\tstw\n" +
                        "# application/vnd.sun.wadl+xml\n" +
                        "application/vnd.sus-calendar\t\t\tsus susp\n" +
                        "application/vnd.svd\t\t\t\tsvd\n" +
                        "# application/vnd.swiftview-ics\n" +
                        "application/vnd.symbian.install\t\t\tsis sisx\n" +
                        "application/vnd.syncml+xml\t\t\txsm\n" +
                        "application/vnd.syncml.dm+wbxml\t\t\tbdm\n" +
                        "application/vnd.syncml.dm+xml\t\t\txdm\n" +
                        "# application/vnd.syncml.dm.notification\n" +
                        "# application/vnd.syncml.ds.notification\n" +
                        "application/vnd.tao.intent-module-archive\ttao\n" +
                        "application/vnd.tcpdump.pcap\t\t\tpcap cap dmp\n" +
                        "application/vnd.tmobile-livetv\t\t\ttmo\n" +
                        "application/vnd.trid.tpt\t\t\ttpt\n" +
                        "application/vnd.triscape.mxs\t\t\tmxs\n" +
                        "application/vnd.trueapp\t\t\t\ttra\n" +
                        "# application/vnd.truedoc\n" +
                        "# application/vnd.ubisoft.webplayer\n" +
                        "application/vnd.ufdl\t\t\t\tufd ufdl\n" +
                        "application/vnd.uiq.theme\t\t\tutz\n" +
                        "application/vnd.umajin\t\t\t\tumj\n" +
                        "application/vnd.unity\t\t\t\tunityweb\n" +
                        "application/vnd.uoml+xml\t\t\tuoml\n" +
                        "# application/vnd.uplanet.alert\n" +
                        "# application/vnd.uplanet.alert-wbxml\n" +
                        "# application/vnd.uplanet.bearer-choice\n" +
                        "# application/vnd.uplanet.bearer-choice-wbxml\n" +
                        "# application/vnd.uplanet.cacheop\n" +
                        "# application/vnd.uplanet.cacheop-wbxml\n" +
                        "# application/vnd.uplanet.channel\n" +
                        "# application/vnd.uplanet.channel-wbxml\n" +
                        "# application/vnd.uplanet.list\n" +
                        "# application/vnd.uplanet.list-wbxml\n" +
                        "# application/vnd.uplanet.listcmd\n" +
                        "# application/vnd.uplanet.listcmd-wbxml\n" +
                        "# application/vnd.uplanet.signal\n" +
                        "application/vnd.vcx\t\t\t\tvcx\n" +
                        "# application/vnd.vd-study\n" +
                        "# application/vnd.vectorworks\n" +
                        "# application/vnd.verimatrix.vcas\n" +
                        "# application/vnd.vidsoft.vidconference\n" +
                        "application/vnd.visio\t\t\t\tvsd vst vss vsw\n" +
                        "application/vnd.visionary\t\t\tvis\n" +
                        "# application/vnd.vividence.scriptfile\n" +
                        "application/vnd.vsf\t\t\t\tvsf\n" +
                        "# application/vnd.wap.sic\n" +
                        "# application/vnd.wap.slc\n" +
                        "application/vnd.wap.wbxml\t\t\twbxml\n" +
                        "application/vnd.wap.wmlc\t\t\twmlc\n" +
                        "application/vnd.wap.wmlscriptc\t\t\twmlsc\n" +
                        "application/vnd.webturbo\t\t\twtb\n" +
                        "# application/vnd.wfa.wsc\n" +
                        "# application/vnd.wmc\n" +
                        "# application/vnd.wmf.bootstrap\n" +
                        "# application/vnd.wolfram.mathematica\n" +
                        "# application/vnd.wolfram.mathematica.package\n" +
                        "application/vnd.wolfram.player\t\t\tnbp\n" +
                        "application/vnd.wordperfect\t\t\twpd\n" +
                        "application/vnd.wqd\t\t\t\twqd\n" +
                        "# application/vnd.wrq-hp3000-labelled\n" +
                        "application/vnd.wt.stf\t\t\t\tstf\n" +
                        "# application/vnd.wv.csp+wbxml\n" +
                        "# application/vnd.wv.csp+xml\n" +
                        "# application/vnd.wv.ssp+xml\n" +
                        "application/vnd.xara\t\t\t\txar\n" +
                        "application/vnd.xfdl\t\t\t\txfdl\n" +
                        "# application/vnd.xfdl.webform\n" +
                        "# application/vnd.xmi+xml\n" +
                        "# application/vnd.xmpie.cpkg\n" +
                        "# application/vnd.xmpie.dpkg\n" +
                        "# application/vnd.xmpie.plan\n" +
                        "# application/vnd.xmpie.ppkg\n" +
                        "# application/vnd.xmpie.xlim\n" +
                        "application/vnd.yamaha.hv-dic\t\t\thvd\n" +
                        "application/vnd.yamaha.hv-script\t\thvs\n" +
                        "application/vnd.yamaha.hv-voice\t\t\thvp\n" +
                        "application/vnd.yamaha.openscoreformat\t\t\tosf\n" +
                        "application/vnd.yamaha.openscoreformat.osfpvg+xml\tosfpvg\n" +
                        "# application/vnd.yamaha.remote-setup\n" +
                        "application/vnd.yamaha.smaf-audio\t\tsaf\n" +
                        "application/vnd.yamaha.smaf-phrase\t\tspf\n" +
                        "# application/vnd.yamaha.through-ngn\n" +
                        "# application/vnd.yamaha.tunnel-udpencap\n" +
                        "application/vnd.yellowriver-custom-menu\t\tcmp\n" +
                        "application/vnd.zul\t\t\t\tzir zirz\n" +
                        "application/vnd.zzazz.deck+xml\t\t\tzaz\n" +
                        "application/voicexml+xml\t\t\tvxml\n" +
                        "# application/vq-rtcpxr\n" +
                        "# application/watcherinfo+xml\n" +
                        "# application/whoispp-query\n" +
                        "# application/whoispp-response\n" +
                        "application/widget\t\t\t\twgt\n" +
                        "application/winhlp\t\t\t\thlp\n" +
                        "# application/wita\n" +
                        "# application/wordperfect5.1\n" +
                        "application/wsdl+xml\t\t\t\twsdl\n" +
                        "application/wspolicy+xml\t\t\twspolicy\n" +
                        "application/x-7z-compressed\t\t\t7z\n" +
                        "application/x-abiword\t\t\t\tabw\n" +
                        "application/x-ace-compressed\t\t\tace\n" +
                        "# application/x-amf\n" +
                        "application/x-apple-diskimage\t\t\tdmg\n" +
                        "application/x-authorware-bin\t\t\taab x32 u32 vox\n" +
                        "application/x-authorware-map\t\t\taam\n" +
                        "application/x-authorware-seg\t\t\taas\n" +
                        "application/x-bcpio\t\t\t\tbcpio\n" +
                        "application/x-bittorrent\t\t\ttorrent\n" +
                        "application/x-blorb\t\t\t\tblb blorb\n" +
                        "application/x-bzip\t\t\t\tbz\n" +
                        "application/x-bzip2\t\t\t\tbz2 boz\n" +
                        "application/x-cbr\t\t\t\tcbr cba cbt cbz cb7\n" +
                        "application/x-cdlink\t\t\t\tvcd\n" +
                        "application/x-cfs-compressed\t\t\tcfs\n" +
                        "application/x-chat\t\t\t\tchat\n" +
                        "application/x-chess-pgn\t\t\t\tpgn\n" +
                        "application/x-conference\t\t\tnsc\n" +
                        "# application/x-compress\n" +
                        "application/x-cpio\t\t\t\tcpio\n" +
                        "application/x-csh\t\t\t\tcsh\n" +
                        "application/x-debian-package\t\t\tdeb udeb\n" +
                        "application/x-dgc-compressed\t\t\tdgc\n" +
                        "application/x-director\t\t\tdir dcr dxr cst cct cxt w3d fgd swa\n" +
                        "application/x-doom\t\t\t\twad\n" +
                        "application/x-dtbncx+xml\t\t\tncx\n" +
                        "application/x-dtbook+xml\t\t\tdtb\n" +
                        "application/x-dtbresource+xml\t\t\tres\n" +
                        "application/x-dvi\t\t\t\tdvi\n" +
                        "application/x-envoy\t\t\t\tevy\n" +
                        "application/x-eva\t\t\t\teva\n" +
                        "application/x-font-bdf\t\t\t\tbdf\n" +
                        "# application/x-font-dos\n" +
                        "# application/x-font-framemaker\n" +
                        "application/x-font-ghostscript\t\t\tgsf\n" +
                        "# application/x-font-libgrx\n" +
                        "application/x-font-linux-psf\t\t\tpsf\n" +
                        "application/x-font-otf\t\t\t\totf\n" +
                        "application/x-font-pcf\t\t\t\tpcf\n" +
                        "application/x-font-snf\t\t\t\tsnf\n" +
                        "# application/x-font-speedo\n" +
                        "# application/x-font-sunos-news\n" +
                        "application/x-font-ttf\t\t\t\tttf ttc\n" +
                        "application/x-font-type1\t\t\tpfa pfb pfm afm\n" +
                        "application/font-woff\t\t\t\twoff\n" +
                        "# application/x-font-vfont\n" +
                        "application/x-freearc\t\t\t\tarc\n" +
                        "application/x-futuresplash\t\t\tspl\n" +
                        "application/x-gca-compressed\t\t\tgca\n" +
                        "application/x-glulx\t\t\t\tulx\n" +
                        "application/x-gnumeric\t\t\t\tgnumeric\n" +
                        "application/x-gramps-xml\t\t\tgramps\n" +
                        "application/x-gtar\t\t\t\tgtar\n" +
                        "# application/x-gzip\n" +
                        "application/x-hdf\t\t\t\thdf\n" +
                        "application/x-install-instructions\t\tinstall\n" +
                        "application/x-iso9660-image\t\t\tiso\n" +
                        "application/x-java-jnlp-file\t\t\tjnlp\n" +
                        "application/x-latex\t\t\t\tlatex\n" +
                        "application/x-lzh-compressed\t\t\tlzh lha\n" +
                        "application/x-mie\t\t\t\tmie\n" +
                        "application/x-mobipocket-ebook\t\t\tprc mobi\n" +
                        "application/x-ms-application\t\t\tapplication\n" +
                        "application/x-ms-shortcut\t\t\tlnk\n" +
                        "application/x-ms-wmd\t\t\t\twmd\n" +
                        "application/x-ms-wmz\t\t\t\twmz\n" +
                        "application/x-ms-xbap\t\t\t\txbap\n" +
                        "application/x-msaccess\t\t\t\tmdb\n" +
                        "application/x-msbinder\t\t\t\tobd\n" +
                        "application/x-mscardfile\t\t\tcrd\n" +
                        "application/x-msclip\t\t\t\tclp\n" +
                        "application/x-msdownload\t\t\texe dll com bat msi\n" +
                        "application/x-msmediaview\t\t\tmvb m13 m14\n" +
                        "application/x-msmetafile\t\t\twmf wmz emf emz\n" +
                        "application/x-msmoney\t\t\t\tmny\n" +
                        "application/x-mspublisher\t\t\tpub\n" +
                        "application/x-msschedule\t\t\tscd\n" +
                        "application/x-msterminal\t\t\ttrm\n" +
                        "application/x-mswrite\t\t\t\twri\n" +
                        "application/x-netcdf\t\t\t\tnc cdf\n" +
                        "application/x-nzb\t\t\t\tnzb\n" +
                        "application/x-pkcs12\t\t\t\tp12 pfx\n" +
                        "application/x-pkcs7-certificates\t\tp7b spc\n" +
                        "application/x-pkcs7-certreqresp\t\t\tp7r\n" +
                        "application/x-rar-compressed\t\t\trar\n" +
                        "application/x-research-info-systems\t\tris\n" +
                        "application/x-sh\t\t\t\tsh\n" +
                        "application/x-shar\t\t\t\tshar\n" +
                        "application/x-shockwave-flash\t\t\tswf\n" +
                        "application/x-silverlight-app\t\t\txap\n" +
                        "application/x-sql\t\t\t\tsql\n" +
                        "application/x-stuffit\t\t\t\tsit\n" +
                        "application/x-stuffitx\t\t\t\tsitx\n" +
                        "application/x-subrip\t\t\t\tsrt\n" +
                        "application/x-sv4cpio\t\t\t\tsv4cpio\n" +
                        "application/x-sv4crc\t\t\t\tsv4crc\n" +
                        "application/x-t3vm-image\t\t\tt3\n" +
                        "application/x-tads\t\t\t\tgam\n" +
                        "application/x-tar\t\t\t\ttar\n" +
                        "application/x-tcl\t\t\t\ttcl\n" +
                        "application/x-tex\t\t\t\ttex\n" +
                        "application/x-tex-tfm\t\t\t\ttfm\n" +
                        "application/x-texinfo\t\t\t\ttexinfo texi\n" +
                        "application/x-tgif\t\t\t\tobj\n" +
                        "application/x-ustar\t\t\t\tustar\n" +
                        "application/x-wais-source\t\t\tsrc\n" +
                        "application/x-x509-ca-cert\t\t\tder crt\n" +
                        "application/x-xfig\t\t\t\tfig\n" +
                        "application/x-xliff+xml\t\t\t\txlf\n" +
                        "application/x-xpinstall\t\t\t\txpi\n" +
                        "application/x-xz\t\t\t\txz\n" +
                        "application/x-zmachine\t\t\t\tz1 z2 z3 z4 z5 z6 z7 z8\n" +
                        "# application/x400-bp\n" +
                        "application/xaml+xml\t\t\t\txaml\n" +
                        "# application/xcap-att+xml\n" +
                        "# application/xcap-caps+xml\n" +
                        "application/xcap-diff+xml\t\t\txdf\n" +
                        "# application/xcap-el+xml\n" +
                        "# application/xcap-error+xml\n" +
                        "# application/xcap-ns+xml\n" +
                        "# application/xcon-conference-info-diff+xml\n" +
                        "# application/xcon-conference-info+xml\n" +
                        "application/xenc+xml\t\t\t\txenc\n" +
                        "application/xhtml+xml\t\t\t\txhtml xht\n" +
                        "# application/xhtml-voice+xml\n" +
                        "application/xml\t\t\t\t\txml xsl\n" +
                        "application/xml-dtd\t\t\t\tdtd\n" +
                        "# application/xml-external-parsed-entity\n" +
                        "# application/xmpp+xml\n" +
                        "application/xop+xml\t\t\t\txop\n" +
                        "application/xproc+xml\t\t\t\txpl\n" +
                        "application/xslt+xml\t\t\t\txslt\n" +
                        "application/xspf+xml\t\t\t\txspf\n" +
                        "application/xv+xml\t\t\t\tmxml xhvml xvml xvm\n" +
                        "application/yang\t\t\t\tyang\n" +
                        "application/yin+xml\t\t\t\tyin\n" +
                        "application/zip\t\t\t\t\tzip\n" +
                        "# audio/1d-interleaved-parityfec\n" +
                        "# audio/32kadpcm\n" +
                        "# audio/3gpp\n" +
                        "# audio/3gpp2\n" +
                        "# audio/ac3\n" +
                        "audio/adpcm\t\t\t\t\tadp\n" +
                        "# audio/amr\n" +
                        "# audio/amr-wb\n" +
                        "# audio/amr-wb+\n" +
                        "# audio/asc\n" +
                        "# audio/atrac-advanced-lossless\n" +
                        "# audio/atrac-x\n" +
                        "# audio/atrac3\n" +
                        "audio/basic\t\t\t\t\tau snd\n" +
                        "# audio/bv16\n" +
                        "# audio/bv32\n" +
                        "# audio/clearmode\n" +
                        "# audio/cn\n" +
                        "# audio/dat12\n" +
                        "# audio/dls\n" +
                        "# audio/dsr-es201108\n" +
                        "# audio/dsr-es202050\n" +
                        "# audio/dsr-es202211\n" +
                        "# audio/dsr-es202212\n" +
                        "# audio/dv\n" +
                        "# audio/dvi4\n" +
                        "# audio/eac3\n" +
                        "# audio/evrc\n" +
                        "# audio/evrc-qcp\n" +
                        "# audio/evrc0\n" +
                        "# audio/evrc1\n" +
                        "# audio/evrcb\n" +
                        "# audio/evrcb0\n" +
                        "# audio/evrcb1\n" +
                        "# audio/evrcwb\n" +
                        "# audio/evrcwb0\n" +
                        "# audio/evrcwb1\n" +
                        "# audio/example\n" +
                        "# audio/fwdred\n" +
                        "# audio/g719\n" +
                        "# audio/g722\n" +
                        "# audio/g7221\n" +
                        "# audio/g723\n" +
                        "# audio/g726-16\n" +
                        "# audio/g726-24\n" +
                        "# audio/g726-32\n" +
                        "# audio/g726-40\n" +
                        "# audio/g728\n" +
                        "# audio/g729\n" +
                        "# audio/g7291\n" +
                        "# audio/g729d\n" +
                        "# audio/g729e\n" +
                        "# audio/gsm\n" +
                        "# audio/gsm-efr\n" +
                        "# audio/gsm-hr-08\n" +
                        "# audio/ilbc\n" +
                        "# audio/ip-mr_v2.5\n" +
                        "# audio/isac\n" +
                        "# audio/l16\n" +
                        "# audio/l20\n" +
                        "# audio/l24\n" +
                        "# audio/l8\n" +
                        "# audio/lpc\n" +
                        "audio/midi\t\t\t\t\tmid midi kar rmi\n" +
                        "# audio/mobile-xmf\n" +
                        "audio/mp4\t\t\t\t\tmp4a\n" +
                        "# audio/mp4a-latm\n" +
                        "# audio/mpa\n" +
                        "# audio/mpa-robust\n" +
                        "audio/mpeg\t\t\t\t\tmpga mp2 mp2a mp3 m2a m3a\n" +
                        "# audio/mpeg4-generic\n" +
                        "# audio/musepack\n" +
                        "audio/ogg\t\t\t\t\toga ogg spx\n" +
                        "# audio/opus\n" +
                        "# audio/parityfec\n" +
                        "# audio/pcma\n" +
                        "# audio/pcma-wb\n" +
                        "# audio/pcmu-wb\n" +
                        "# audio/pcmu\n" +
                        "# audio/prs.sid\n" +
                        "# audio/qcelp\n" +
                        "# audio/red\n" +
                        "# audio/rtp-enc-aescm128\n" +
                        "# audio/rtp-midi\n" +
                        "# audio/rtx\n" +
                        "audio/s3m\t\t\t\t\ts3m\n" +
                        "audio/silk\t\t\t\t\tsil\n" +
                        "# audio/smv\n" +
                        "# audio/smv0\n" +
                        "# audio/smv-qcp\n" +
                        "# audio/sp-midi\n" +
                        "# audio/speex\n" +
                        "# audio/t140c\n" +
                        "# audio/t38\n" +
                        "# audio/telephone-event\n" +
                        "# audio/tone\n" +
                        "# audio/uemclip\n" +
                        "# audio/ulpfec\n" +
                        "# audio/vdvi\n" +
                        "# audio/vmr-wb\n" +
                        "# audio/vnd.3gpp.iufp\n" +
                        "# audio/vnd.4sb\n" +
                        "# audio/vnd.audiokoz\n" +
                        "# audio/vnd.celp\n" +
                        "# audio/vnd.cisco.nse\n" +
                        "# audio/vnd.cmles.radio-events\n" +
                        "# audio/vnd.cns.anp1\n" +
                        "# audio/vnd.cns.inf1\n" +
                        "audio/vnd.dece.audio\t\t\t\tuva uvva\n" +
                        "audio/vnd.digital-winds\t\t\t\teol\n" +
                        "# audio/vnd.dlna.adts\n" +
                        "# audio/vnd.dolby.heaac.1\n" +
                        "# audio/vnd.dolby.heaac.2\n" +
                        "# audio/vnd.dolby.mlp\n" +
                        "# audio/vnd.dolby.mps\n" +
                        "# audio/vnd.dolby.pl2\n" +
                        "# audio/vnd.dolby.pl2x\n" +
                        "# audio/vnd.dolby.pl2z\n" +
                        "# audio/vnd.dolby.pulse.1\n" +
                        "audio/vnd.dra\t\t\t\t\tdra\n" +
                        "audio/vnd.dts\t\t\t\t\tdts\n" +
                        "audio/vnd.dts.hd\t\t\t\tdtshd\n" +
                        "# audio/vnd.dvb.file\n" +
                        "# audio/vnd.everad.plj\n" +
                        "# audio/vnd.hns.audio\n" +
                        "audio/vnd.lucent.voice\t\t\t\tlvp\n" +
                        "audio/vnd.ms-playready.media.pya\t\tpya\n" +
                        "# audio/vnd.nokia.mobile-xmf\n" +
                        "# audio/vnd.nortel.vbk\n" +
                        "audio/vnd.nuera.ecelp4800\t\t\tecelp4800\n" +
                        "audio/vnd.nuera.ecelp7470\t\t\tecelp7470\n" +
                        "audio/vnd.nuera.ecelp9600\t\t\tecelp9600\n" +
                        "# audio/vnd.octel.sbc\n" +
                        "# audio/vnd.qcelp\n" +
                        "# audio/vnd.rhetorex.32kadpcm\n" +
                        "audio/vnd.rip\t\t\t\t\trip\n" +
                        "# audio/vnd.sealedmedia.softseal.mpeg\n" +
                        "# audio/vnd.vmx.cvsd\n" +
                        "# audio/vorbis\n" +
                        "# audio/vorbis-config\n" +
                        "audio/webm\t\t\t\t\tweba\n" +
                        "audio/x-aac\t\t\t\t\taac\n" +
                        "audio/x-aiff\t\t\t\t\taif aiff aifc\n" +
                        "audio/x-caf\t\t\t\t\tcaf\n" +
                        "audio/x-flac\t\t\t\t\tflac\n" +
                        "audio/x-matroska\t\t\t\tmka\n" +
                        "audio/x-mpegurl\t\t\t\t\tm3u\n" +
                        "audio/x-ms-wax\t\t\t\t\twax\n" +
                        "audio/x-ms-wma\t\t\t\t\twma\n" +
                        "audio/x-pn-realaudio\t\t\t\tram ra\n" +
                        "audio/x-pn-realaudio-plugin\t\t\trmp\n" +
                        "# audio/x-tta\n" +
                        "audio/x-wav\t\t\t\t\twav\n" +
                        "audio/xm\t\t\t\t\txm\n" +
                        "chemical/x-cdx\t\t\t\t\tcdx\n" +
                        "chemical/x-cif\t\t\t\t\tcif\n" +
                        "chemical/x-cmdf\t\t\t\t\tcmdf\n" +
                        "chemical/x-cml\t\t\t\t\tcml\n" +
                        "chemical/x-csml\t\t\t\t\tcsml\n" +
                        "# chemical/x-pdb\n" +
                        "chemical/x-xyz\t\t\t\t\txyz\n" +
                        "image/bmp\t\t\t\t\tbmp\n" +
                        "image/cgm\t\t\t\t\tcgm\n" +
                        "# image/example\n" +
                        "# image/fits\n" +
                        "image/g3fax\t\t\t\t\tg3\n" +
                        "image/gif\t\t\t\t\tgif\n" +
                        "image/ief\t\t\t\t\tief\n" +
                        "# image/jp2\n" +
                        "image/jpeg\t\t\t\t\tjpeg jpg jpe\n" +
                        "# image/jpm\n" +
                        "# image/jpx\n" +
                        "image/ktx\t\t\t\t\tktx\n" +
                        "# image/naplps\n" +
                        "image/png\t\t\t\t\tpng\n" +
                        "image/prs.btif\t\t\t\t\tbtif\n" +
                        "# image/prs.pti\n" +
                        "image/sgi\t\t\t\t\tsgi\n" +
                        "image/svg+xml\t\t\t\t\tsvg svgz\n" +
                        "# image/t38\n" +
                        "image/tiff\t\t\t\t\ttiff tif\n" +
                        "# image/tiff-fx\n" +
                        "image/vnd.adobe.photoshop\t\t\tpsd\n" +
                        "# image/vnd.cns.inf2\n" +
                        "image/vnd.dece.graphic\t\t\t\tuvi uvvi uvg uvvg\n" +
                        "image/vnd.dvb.subtitle\t\t\t\tsub\n" +
                        "image/vnd.djvu\t\t\t\t\tdjvu djv\n" +
                        "image/vnd.dwg\t\t\t\t\tdwg\n" +
                        "image/vnd.dxf\t\t\t\t\tdxf\n" +
                        "image/vnd.fastbidsheet\t\t\t\tfbs\n" +
                        "image/vnd.fpx\t\t\t\t\tfpx\n" +
                        "image/vnd.fst\t\t\t\t\tfst\n" +
                        "image/vnd.fujixerox.edmics-mmr\t\t\tmmr\n" +
                        "image/vnd.fujixerox.edmics-rlc\t\t\trlc\n" +
                        "# image/vnd.globalgraphics.pgb\n" +
                        "# image/vnd.microsoft.icon\n" +
                        "# image/vnd.mix\n" +
                        "image/vnd.ms-modi\t\t\t\tmdi\n" +
                        "image/vnd.ms-photo\t\t\t\twdp\n" +
                        "image/vnd.net-fpx\t\t\t\tnpx\n" +
                        "# image/vnd.radiance\n" +
                        "# image/vnd.sealed.png\n" +
                        "# image/vnd.sealedmedia.softseal.gif\n" +
                        "# image/vnd.sealedmedia.softseal.jpg\n" +
                        "# image/vnd.svf\n" +
                        "image/vnd.wap.wbmp\t\t\t\twbmp\n" +
                        "image/vnd.xiff\t\t\t\t\txif\n" +
                        "image/webp\t\t\t\t\twebp\n" +
                        "image/x-3ds\t\t\t\t\t3ds\n" +
                        "image/x-cmu-raster\t\t\t\tras\n" +
                        "image/x-cmx\t\t\t\t\tcmx\n" +
                        "image/x-freehand\t\t\t\tfh fhc fh4 fh5 fh7\n" +
                        "image/x-icon\t\t\t\t\tico\n" +
                        "image/x-mrsid-image\t\t\t\tsid\n" +
                        "image/x-pcx\t\t\t\t\tpcx\n" +
                        "image/x-pict\t\t\t\t\tpic pct\n" +
                        "image/x-portable-anymap\t\t\t\tpnm\n" +
                        "image/x-portable-bitmap\t\t\t\tpbm\n" +
                        "image/x-portable-graymap\t\t\tpgm\n" +
                        "image/x-portable-pixmap\t\t\t\tppm\n" +
                        "image/x-rgb\t\t\t\t\trgb\n" +
                        "image/x-tga\t\t\t\t\ttga\n" +
                        "image/x-xbitmap\t\t\t\t\txbm\n" +
                        "image/x-xpixmap\t\t\t\t\txpm\n" +
                        "image/x-xwindowdump\t\t\t\txwd\n" +
                        "# message/cpim\n" +
                        "# message/delivery-status\n" +
                        "# message/disposition-notification\n" +
                        "# message/example\n" +
                        "# message/external-body\n" +
                        "# message/feedback-report\n" +
                        "# message/global\n" +
                        "# message/global-delivery-status\n" +
                        "# message/global-disposition-notification\n" +
                        "# message/global-headers\n" +
                        "# message/http\n" +
                        "# message/imdn+xml\n" +
                        "# message/news\n" +
                        "# message/partial\n" +
                        "message/rfc822\t\t\t\t\teml mime\n" +
                        "# message/s-http\n" +
                        "# message/sip\n" +
                        "# message/sipfrag\n" +
                        "# message/tracking-status\n" +
                        "# message/vnd.si.simp\n" +
                        "# model/example\n" +
                        "model/iges\t\t\t\t\tigs iges\n" +
                        "model/mesh\t\t\t\t\tmsh mesh silo\n" +
                        "model/vnd.collada+xml\t\t\t\tdae\n" +
                        "model/vnd.dwf\t\t\t\t\tdwf\n" +
                        "# model/vnd.flatland.3dml\n" +
                        "model/vnd.gdl\t\t\t\t\tgdl\n" +
                        "# model/vnd.gs-gdl\n" +
                        "# model/vnd.gs.gdl\n" +
                        "model/vnd.gtw\t\t\t\t\tgtw\n" +
                        "# model/vnd.moml+xml\n" +
                        "model/vnd.mts\t\t\t\t\tmts\n" +
                        "# model/vnd.parasolid.transmit.binary\n" +
                        "# model/vnd.parasolid.transmit.text\n" +
                        "model/vnd.vtu\t\t\t\t\tvtu\n" +
                        "model/vrml\t\t\t\t\twrl vrml\n" +
                        "model/x3d+binary\t\t\t\tx3db x3dbz\n" +
                        "model/x3d+vrml\t\t\t\t\tx3dv x3dvz\n" +
                        "model/x3d+xml\t\t\t\t\tx3d x3dz\n" +
                        "# multipart/alternative\n" +
                        "# multipart/appledouble\n" +
                        "# multipart/byteranges\n" +
                        "# multipart/digest\n" +
                        "# multipart/encrypted\n" +
                        "# multipart/example\n" +
                        "# multipart/form-data\n" +
                        "# multipart/header-set\n" +
                        "# multipart/mixed\n" +
                        "# multipart/parallel\n" +
                        "# multipart/related\n" +
                        "# multipart/report\n" +
                        "# multipart/signed\n" +
                        "# multipart/voice-message\n" +
                        "# text/1d-interleaved-parityfec\n" +
                        "text/cache-manifest\t\t\t\tappcache\n" +
                        "text/calendar\t\t\t\t\tics ifb\n" +
                        "text/css\t\t\t\t\tcss\n" +
                        "text/csv\t\t\t\t\tcsv\n" +
                        "# text/directory\n" +
                        "# text/dns\n" +
                        "# text/ecmascript\n" +
                        "# text/enriched\n" +
                        "# text/example\n" +
                        "# text/fwdred\n" +
                        "text/html\t\t\t\t\thtml htm\n" +
                        "# text/javascript\n" +
                        "text/n3\t\t\t\t\t\tn3\n" +
                        "# text/parityfec\n" +
                        "text/plain\t\t\t\t\ttxt text conf def list log in\n" +
                        "# text/prs.fallenstein.rst\n" +
                        "text/prs.lines.tag\t\t\t\tdsc\n" +
                        "# text/vnd.radisys.msml-basic-layout\n" +
                        "# text/red\n" +
                        "# text/rfc822-headers\n" +
                        "text/richtext\t\t\t\t\trtx\n" +
                        "# text/rtf\n" +
                        "# text/rtp-enc-aescm128\n" +
                        "# text/rtx\n" +
                        "text/sgml\t\t\t\t\tsgml sgm\n" +
                        "# text/t140\n" +
                        "text/tab-separated-values\t\t\ttsv\n" +
                        "text/troff\t\t\t\t\tt tr roff man me ms\n" +
                        "text/turtle\t\t\t\t\tttl\n" +
                        "# text/ulpfec\n" +
                        "text/uri-list\t\t\t\t\turi uris urls\n" +
                        "text/vcard\t\t\t\t\tvcard\n" +
                        "# text/vnd.abc\n" +
                        "text/vnd.curl\t\t\t\t\tcurl\n" +
                        "text/vnd.curl.dcurl\t\t\t\tdcurl\n" +
                        "text/vnd.curl.scurl\t\t\t\tscurl\n" +
                        "text/vnd.curl.mcurl\t\t\t\tmcurl\n" +
                        "# text/vnd.dmclientscript\n" +
                        "text/vnd.dvb.subtitle\t\t\t\tsub\n" +
                        "# text/vnd.esmertec.theme-descriptor\n" +
                        "text/vnd.fly\t\t\t\t\tfly\n" +
                        "text/vnd.fmi.flexstor\t\t\t\tflx\n" +
                        "text/vnd.graphviz\t\t\t\tgv\n" +
                        "text/vnd.in3d.3dml\t\t\t\t3dml\n" +
                        "text/vnd.in3d.spot\t\t\t\tspot\n" +
                        "# text/vnd.iptc.newsml\n" +
                        "# text/vnd.iptc.nitf\n" +
                        "# text/vnd.latex-z\n" +
                        "# text/vnd.motorola.reflex\n" +
                        "# text/vnd.ms-mediapackage\n" +
                        "# text/vnd.net2phone.commcenter.command\n" +
                        "# text/vnd.si.uricatalogue\n" +
                        "text/vnd.sun.j2me.app-descriptor\t\tjad\n" +
                        "# text/vnd.trolltech.linguist\n" +
                        "# text/vnd.wap.si\n" +
                        "# text/vnd.wap.sl\n" +
                        "text/vnd.wap.wml\t\t\t\twml\n" +
                        "text/vnd.wap.wmlscript\t\t\t\twmls\n" +
                        "text/x-asm\t\t\t\t\ts asm\n" +
                        "text/x-c\t\t\t\t\tc cc cxx cpp h hh dic\n" +
                        "text/x-fortran\t\t\t\t\tf for f77 f90\n" +
                        "text/x-java-source\t\t\t\tjava\n" +
                        "text/x-opml\t\t\t\t\topml\n" +
                        "text/x-pascal\t\t\t\t\tp pas\n" +
                        "text/x-nfo\t\t\t\t\tnfo\n" +
                        "text/x-setext\t\t\t\t\tetx\n" +
                        "text/x-sfv\t\t\t\t\tsfv\n" +
                        "text/x-uuencode\t\t\t\t\tuu\n" +
                        "text/x-vcalendar\t\t\t\tvcs\n" +
                        "text/x-vcard\t\t\t\t\tvcf\n" +
                        "# text/xml\n" +
                        "# text/xml-external-parsed-entity\n" +
                        "# video/1d-interleaved-parityfec\n" +
                        "video/3gpp\t\t\t\t\t3gp\n" +
                        "# video/3gpp-tt\n" +
                        "video/3gpp2\t\t\t\t\t3g2\n" +
                        "# video/bmpeg\n" +
                        "# video/bt656\n" +
                        "# video/celb\n" +
                        "# video/dv\n" +
                        "# video/example\n" +
                        "video/h261\t\t\t\t\th261\n" +
                        "video/h263\t\t\t\t\th263\n" +
                        "# video/h263-1998\n" +
                        "# video/h263-2000\n" +
                        "video/h264\t\t\t\t\th264\n" +
                        "# video/h264-rcdo\n" +
                        "# video/h264-svc\n" +
                        "video/jpeg\t\t\t\t\tjpgv\n" +
                        "# video/jpeg2000\n" +
                        "video/jpm\t\t\t\t\tjpm jpgm\n" +
                        "video/mj2\t\t\t\t\tmj2 mjp2\n" +
                        "# video/mp1s\n" +
                        "# video/mp2p\n" +
                        "# video/mp2t\n" +
                        "video/mp4\t\t\t\t\tmp4 mp4v mpg4\n" +
                        "# video/mp4v-es\n" +
                        "video/mpeg\t\t\t\t\tmpeg mpg mpe m1v m2v\n" +
                        "# video/mpeg4-generic\n" +
                        "# video/mpv\n" +
                        "# video/nv\n" +
                        "video/ogg\t\t\t\t\togv\n" +
                        "# video/parityfec\n" +
                        "# video/pointer\n" +
                        "video/quicktime\t\t\t\t\tqt mov\n" +
                        "# video/raw\n" +
                        "# video/rtp-enc-aescm128\n" +
                        "# video/rtx\n" +
                        "# video/smpte292m\n" +
                        "# video/ulpfec\n" +
                        "# video/vc1\n" +
                        "# video/vnd.cctv\n" +
                        "video/vnd.dece.hd\t\t\t\tuvh uvvh\n" +
                        "video/vnd.dece.mobile\t\t\t\tuvm uvvm\n" +
                        "# video/vnd.dece.mp4\n" +
                        "video/vnd.dece.pd\t\t\t\tuvp uvvp\n" +
                        "video/vnd.dece.sd\t\t\t\tuvs uvvs\n" +
                        "video/vnd.dece.video\t\t\t\tuvv uvvv\n" +
                        "# video/vnd.directv.mpeg\n" +
                        "# video/vnd.directv.mpeg-tts\n" +
                        "# video/vnd.dlna.mpeg-tts\n" +
                        "video/vnd.dvb.file\t\t\t\tdvb\n" +
                        "video/vnd.fvt\t\t\t\t\tfvt\n" +
                        "# video/vnd.hns.video\n" +
                        "# video/vnd.iptvforum.1dparityfec-1010\n" +
                        "# video/vnd.iptvforum.1dparityfec-2005\n" +
                        "# video/vnd.iptvforum.2dparityfec-1010\n" +
                        "# video/vnd.iptvforum.2dparityfec-2005\n" +
                        "# video/vnd.iptvforum.ttsavc\n" +
                        "# video/vnd.iptvforum.ttsmpeg2\n" +
                        "# video/vnd.motorola.video\n" +
                        "# video/vnd.motorola.videop\n" +
                        "video/vnd.mpegurl\t\t\t\tmxu m4u\n" +
                        "video/vnd.ms-playready.media.pyv\t\tpyv\n" +
                        "# video/vnd.nokia.interleaved-multimedia\n" +
                        "# video/vnd.nokia.videovoip\n" +
                        "# video/vnd.objectvideo\n" +
                        "# video/vnd.sealed.mpeg1\n" +
                        "# video/vnd.sealed.mpeg4\n" +
                        "# video/vnd.sealed.swf\n" +
                        "# video/vnd.sealedmedia.softseal.mov\n" +
                        "video/vnd.uvvu.mp4\t\t\t\tuvu uvvu\n" +
                        "video/vnd.vivo\t\t\t\t\tviv\n" +
                        "video/webm\t\t\t\t\twebm\n" +
                        "video/x-f4v\t\t\t\t\tf4v\n" +
                        "video/x-fli\t\t\t\t\tfli\n" +
                        "video/x-flv\t\t\t\t\tflv\n" +
                        "video/x-m4v\t\t\t\t\tm4v\n" +
                        "video/x-matroska\t\t\t\tmkv mk3d mks\n" +
                        "video/x-mng\t\t\t\t\tmng\n" +
                        "video/x-ms-asf\t\t\t\t\tasf asx\n" +
                        "video/x-ms-vob\t\t\t\t\tvob\n" +
                        "video/x-ms-wm\t\t\t\t\twm\n" +
                        "video/x-ms-wmv\t\t\t\t\twmv\n" +
                        "video/x-ms-wmx\t\t\t\t\twmx\n" +
                        "video/x-ms-wvx\t\t\t\t\twvx\n" +
                        "video/x-msvideo\t\t\t\t\tavi\n" +
                        "video/x-sgi-movie\t\t\t\tmovie\n" +
                        "video/x-smv\t\t\t\t\tsmv\n" +
                        "x-conference/x-cooltalk\t\t\t\tice");
    }
}
