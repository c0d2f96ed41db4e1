/*
 * Keeps each product's protocol definitions and uses them to translate between command JSON and
 * device byte frames. Server answers enter through saveProtocol, which parses every protocol XML
 * into a ProtocolDefinition, registers it in memory and writes the model to SharedPreferences;
 * ensureLoaded restores it from there on demand. initDevice ties devices to products, and
 * productOf later maps a packet's MAC or type and subtype back to a product. Encoding merges
 * defaults, the last config sent and the command's fields, then packs them field by field;
 * decoding hands the body to AbstractDecoder. The shared maps are guarded by the instance's
 * monitor, and calls without a context can reach stored protocols only after some call has
 * supplied one.
 */
package com.calsalio.xml.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.xml.protocol.coder.bean.BitDefinition;
import com.calsalio.xml.protocol.coder.bean.ByteDefinition;
import com.calsalio.xml.protocol.coder.bean.ProtocolDefinition;
import com.calsalio.xml.protocol.coder.decode.AbstractDecoder;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.coder.utils.StringUtil;
import com.calsalio.xml.protocol.model.DeviceProBean;
import com.calsalio.xml.protocol.model.PacketDataBean;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;
import com.calsalio.xml.protocol.utils.GsonTool;
import com.calsalio.xml.protocol.utils.Logc;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The products' XML protocols: fetched from the server as a list of {@link ProtocolBean}s (one per
 * protocol type, the XML in {@code content}), kept per product in memory and in the app's
 * preferences, and used to turn command JSON into device bytes and device bytes back into JSON.
 * <p>
 * A protocol XML is one {@code <protocol>} element:
 * <pre>{@code
 * <protocol>
 *   <id>config-1001</id>
 *   <definitions>
 *     <byteDef property="updateFlag" length="1"/>
 *     <byteDef length="1"><bitDefList><bitDef property="power" startBit="0" length="1"/></bitDefList></byteDef>
 *     <byteDef property="temp" length="2" defaultValue="25"/>
 *     <byteDef refValue="0x00"/>
 *   </definitions>
 * </protocol>}</pre>
 * Fields are laid out in order, big-endian; a byteDef without a property writes its refValue.
 */
public class ProtocolManager {

    /** protocolType of a {@link ProtocolBean}: the control (config) fields sent to the device. */
    public static final int TYPE_CONFIG = 0;
    /** protocolType of the run (state) fields the device reports. */
    public static final int TYPE_RUN = 1;
    /** protocolType of the fault fields. */
    public static final int TYPE_FAULT = 2;

    /**
     * SharedPreferences file holding one JSON-serialized ProtocolDataModel per product, under
     * KEY_PRODUCT plus the product id, e.g. "product_1001".
     */
    private static final String PREFS = "calsalio_xml_protocol";
    private static final String KEY_PRODUCT = "product_";
    /**
     * Name of the optional config field that merged fills with a bitmask of the fields a command
     * sets.
     */
    private static final String UPDATE_FLAG = "updateFlag";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ProtocolManager instance;

    /**
     * Loaded models by product id; ensureLoaded consults this cache before it reads preferences.
     */
    private final Map<Integer, ProtocolDataModel> models = new HashMap<>();
    /**
     * One map holds two kinds of key: defKey's "productId#type" (e.g. "1001#0") and the XML's own
     * id (e.g. "config-1001").
     */
    private final Map<String, ProtocolDefinition> definitions = new HashMap<>();
    /**
     * Product id by MAC with colons and dashes removed and letters upper-cased, so "aa:bb:cc" and
     * "AA-BB-CC" find the same entry.
     */
    private final Map<String, Integer> productByMac = new HashMap<>();
    /**
     * Product id by typeKey's "type/subtype" string; this is the second lookup productOf tries.
     */
    private final Map<String, Integer> productByType = new HashMap<>();
    /** The last config values sent per product, so a partial command keeps the other fields. */
    private final Map<Integer, Map<String, Object>> lastConfig = new HashMap<>();
    /**
     * Application context kept by remember and used whenever a caller passes no context.
     */
    private Context appContext;
    /**
     * Product of the last registered device or the last loaded protocol; productOf falls back to
     * it.
     */
    private Integer currentProductId;
    private boolean updateFlag;

    public static ProtocolManager getInstance() {
        if (instance == null) {
            synchronized (ProtocolManager.class) {
                if (instance == null) {
                    instance = new ProtocolManager();
                }
            }
        }
        return instance;
    }

    /** True once a protocol of some product has been loaded. */
    public synchronized boolean isInit() {
        // Any loaded definition counts, whichever product it belongs to.
        return !definitions.isEmpty();
    }

    /**
     * When set, encoding a config command fills the protocol's updateFlag field with one bit per
     * field the command sets (bit i for the i-th field of the config protocol).
     */
    public synchronized void setUpdateFlag(boolean updateFlag) {
        // Read by merged on every encode and applies to all products alike.
        this.updateFlag = updateFlag;
    }

    /** Registers a device so its packets (by MAC or by type and subtype) find its product's protocol. */
    public synchronized void initDevice(DeviceProBean device) {
        if (device == null) {
            return;
        }
        int productId = device.getProductId();
        if (device.getMacAddress() != null) {
            productByMac.put(normMac(device.getMacAddress()), productId);
        }
        // Type and subtype are narrowed to short and byte so that the key matches the one typeKey
        // builds from a packet's fields.
        productByType.put(typeKey((short) device.getDeviceTypeId(), (byte) device.getDeviceSubtypeId()), productId);
        // Makes this product the fallback for packets that match neither the MAC lookup nor the
        // type lookup.
        currentProductId = productId;
        // With no remembered context the stored protocol is not read here; it loads on the next
        // call that brings or finds a context.
        if (appContext != null) {
            ensureLoaded(appContext, productId);
        }
    }

    // ---------------------------------------------------------------- local version (request parameter)

    /**
     * The protocolDate of the product's stored protocols, sent with the protocol request so the
     * server answers only with newer ones; "0" when nothing is stored.
     */
    public String getProtocolVersion(Context context, DeviceBean<?, ?> device) {
        if (device == null) {
            return "0";
        }
        // Keeps the application context so that later calls without one can still reach
        // preferences.
        remember(context);
        ProtocolDataModel model = ensureLoaded(context, device.getProductId());
        // Reads the stored model's date, loading the model from preferences first if it is not yet
        // in memory.
        return model == null ? "0" : String.valueOf(model.getProtocolDate());
    }

    /**
     * Returns the same value as getProtocolVersion, as do the four methods below.
     */
    public String getLocalProtocolVersion(Context context, DeviceBean<?, ?> device) {
        return getProtocolVersion(context, device);
    }

    public String getCityId(Context context, DeviceBean<?, ?> device) {
        return getProtocolVersion(context, device);
    }

    public String getProtocolParams(Context context, DeviceBean<?, ?> device) {
        return getProtocolVersion(context, device);
    }

    public String getProtocolParam(Context context, DeviceBean<?, ?> device) {
        return getProtocolVersion(context, device);
    }

    public String getProtocolRequestBody(Context context, DeviceBean<?, ?> device) {
        return getProtocolVersion(context, device);
    }

    // ---------------------------------------------------------------- server answer

    /**
     * Reads the server's answer to the protocol request (the {@code {code, data}} envelope or the
     * bare model), stores a non-empty protocol list for its product and loads its definitions.
     * An empty list means the stored protocols are current; then the stored model is returned.
     * Returns null when the answer is an error or unreadable.
     */
    public synchronized ProtocolDataModel saveProtocol(Context context, String response) {
        remember(context);
        ProtocolDataModel model = readModel(response);
        if (model == null) {
            return null;
        }
        int productId = model.getProductId();
        // An empty list leaves the stored protocols untouched; the server's model is returned only
        // when nothing is stored.
        if (model.getList() == null || model.getList().isEmpty()) {
            ProtocolDataModel local = ensureLoaded(context, productId);
            return local != null ? local : model;
        }
        // Definitions load before the model is persisted, so the product is usable in memory even
        // when no context is given to store it.
        load(productId, model);
        if (context != null) {
            // Stored as Gson JSON so that ensureLoaded can restore it after a restart; apply
            // writes asynchronously.
            prefs(context).edit().putString(KEY_PRODUCT + productId, GsonTool.getInstance().toJson(model)).apply();
        }
        return model;
    }

    public ProtocolDataModel loadProtocol(Context context, String response) {
        return saveProtocol(context, response);
    }

    public ProtocolDataModel parseProtocol(Context context, String response) {
        return saveProtocol(context, response);
    }

    public ProtocolDataModel parseProtocolData(Context context, String response) {
        return saveProtocol(context, response);
    }

    /** The product's stored protocols, or null when it has none. */
    public synchronized ProtocolDataModel getProtocol(Context context, int productId) {
        remember(context);
        return ensureLoaded(context, productId);
    }

    // ---------------------------------------------------------------- JSON templates

    /** The config fields of the product with their default values, as JSON; null without protocol. */
    public String getConfigJson(int productId) {
        return templateJson(productId, TYPE_CONFIG);
    }

    public String getConfigProtocol(int productId) {
        return templateJson(productId, TYPE_CONFIG);
    }

    public String getConfigProtocolJson(int productId) {
        return templateJson(productId, TYPE_CONFIG);
    }

    public String getConfigData(int productId) {
        return templateJson(productId, TYPE_CONFIG);
    }

    /** The run fields of the product with their default values, as JSON; null without protocol. */
    public String getRunJson(int productId) {
        return templateJson(productId, TYPE_RUN);
    }

    public String getRunProtocol(int productId) {
        return templateJson(productId, TYPE_RUN);
    }

    public String getRunProtocolJson(int productId) {
        return templateJson(productId, TYPE_RUN);
    }

    /** The fields of the protocol a command carries, with default values, as JSON. */
    public String getProtocolJson(int productId, short command) {
        // Example: command 0x0006 selects the fault protocol and 0x0102 the run protocol.
        return templateJson(productId, typeOfCommand(command));
    }

    // ---------------------------------------------------------------- encode / decode

    /**
     * Encodes the packet's JSON with its product's protocol (the protocol of its command; config
     * when no command is set) and returns the bytes as upper-case hex; null when the device has no
     * loaded protocol, so callers send the plain JSON.
     *
     * @throws EncodeException when a value does not suit its field
     */
    public String encode(PacketDataBean packet) {
        byte[] bytes = encodeBytes(packet);
        return bytes == null ? null : toHex(bytes);
    }

    public String encodePacket(PacketDataBean packet) {
        return encode(packet);
    }

    public String pack(PacketDataBean packet) {
        return encode(packet);
    }

    /** As {@link #encode} but returns the bytes themselves (for the BLE path). */
    public synchronized byte[] encodeBytes(PacketDataBean packet) {
        if (packet == null || packet.getJson() == null) {
            return null;
        }
        // Resolved by MAC, then by type and subtype, then by currentProductId.
        Integer productId = productOf(packet);
        int type = typeOfCommand(packet.getCommand());
        ProtocolDefinition definition = productId == null ? null : definitions.get(defKey(productId, type));
        if (definition == null) {
            return null;
        }
        // Throws EncodeException when the JSON is not an object.
        Map<String, Object> values = merged(productId, type, definition, packet.getJson());
        // Packing comes before lastConfig is updated, so a command that fails the range checks is
        // not remembered as the last config.
        byte[] bytes = write(definition, values);
        if (type == TYPE_CONFIG) {
            // Only config values are remembered; run and fault encodes never change what later
            // commands inherit.
            lastConfig.put(productId, values);
        }
        // Code 0 marks the packet as handled; its JSON is left as it was.
        packet.setCode(0);
        return bytes;
    }

    /**
     * The packet's JSON completed with the product's config fields (the last values sent, else
     * the defaults) and the updateFlag, as JSON; null when the device has no loaded protocol.
     */
    public synchronized String packetToJson(PacketDataBean packet) {
        if (packet == null || packet.getJson() == null) {
            return null;
        }
        Integer productId = productOf(packet);
        int type = typeOfCommand(packet.getCommand());
        ProtocolDefinition definition = productId == null ? null : definitions.get(defKey(productId, type));
        if (definition == null) {
            return null;
        }
        Map<String, Object> values = merged(productId, type, definition, packet.getJson());
        // Nothing is packed here, so these values are remembered without passing write's checks;
        // an unfit value fails only when a later config encode packs it.
        if (type == TYPE_CONFIG) {
            lastConfig.put(productId, values);
        }
        return GsonTool.getInstance().toJson(values);
    }

    /**
     * Decodes the packet's body with the protocol of its command and returns the fields as JSON;
     * null when the device has no loaded protocol or the packet has no body.
     */
    public synchronized String decode(PacketDataBean packet) {
        // A missing body returns null without setting a code, unlike the missing-protocol case
        // below.
        if (packet == null || packet.getBody() == null) {
            return null;
        }
        Integer productId = productOf(packet);
        ProtocolDefinition definition = productId == null ? null
                : definitions.get(defKey(productId, typeOfCommand(packet.getCommand())));
        if (definition == null) {
            // Code -1 and the message tell the caller why no JSON came back.
            packet.setCode(-1);
            packet.setErrMsg("no protocol for " + packet.getDeviceMac());
            return null;
        }
        String json = GsonTool.getInstance().toJson(AbstractDecoder.decodeByDefinition(definition, packet.getBody()));
        // The decoded fields replace the packet's JSON, so the packet carries the result as well
        // as the return value.
        packet.setJson(json);
        packet.setCode(0);
        return json;
    }

    /** A loaded definition by its id (the XML's {@code <id>}), e.g. a frame layout of the decoders. */
    public synchronized ProtocolDefinition getProtocolDefinition(String id) {
        // Also finds definitions by XML id, because load registers each one under both keys.
        return id == null ? null : definitions.get(id);
    }

    // ---------------------------------------------------------------- internals

    private void remember(Context context) {
        if (context != null && appContext == null) {
            // Only the first non-null context is kept; its application context is preferred over
            // the context passed in.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized ProtocolDataModel ensureLoaded(Context context, int productId) {
        ProtocolDataModel model = models.get(productId);
        // A null context falls back to the remembered one, which templateJson relies on.
        Context ctx = context != null ? context : appContext;
        if (model == null && ctx != null) {
            String stored = prefs(ctx).getString(KEY_PRODUCT + productId, null);
            if (stored != null) {
                try {
                    // An unreadable stored entry is logged and null is returned; the entry stays
                    // in preferences until a new answer overwrites it.
                    model = GsonTool.getInstance().fromJsonToClass(stored, ProtocolDataModel.class);
                    if (model != null) {
                        load(productId, model);
                    }
                } catch (RuntimeException e) {
                    Logc.error("stored protocol of product " + productId + " unreadable: " + e);
                }
            }
        }
        return model;
    }

    private void load(int productId, ProtocolDataModel model) {
        // The model is cached even when none of its XMLs parse, so ensureLoaded will not read
        // preferences again for this product.
        models.put(productId, model);
        currentProductId = productId;
        if (model.getList() == null) {
            return;
        }
        for (ProtocolBean bean : model.getList()) {
            // A protocol whose XML does not parse is skipped, and the others still load.
            ProtocolDefinition definition = parseXml(bean.getContent());
            if (definition == null) {
                continue;
            }
            // Replaces any earlier definition of the same product and type.
            definitions.put(defKey(productId, bean.getProtocolType()), definition);
            if (definition.getId() != null) {
                definitions.put(definition.getId(), definition);
            }
        }
    }

    private ProtocolDataModel readModel(String response) {
        if (StringUtil.isEmpty(response)) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(response);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject obj = root.getAsJsonObject();
            // A non-zero code rejects the answer; a missing or zero code is accepted.
            if (obj.has("code") && obj.get("code").isJsonPrimitive() && obj.get("code").getAsInt() != 0) {
                Logc.error("protocol request refused: " + response);
                return null;
            }
            // Accepts both the {code, data} envelope and a bare model object.
            JsonElement body = obj.has("data") ? obj.get("data") : obj;
            if (body == null || !body.isJsonObject()) {
                return null;
            }
            return GsonTool.getInstance().getGson().fromJson(body, ProtocolDataModel.class);
        } catch (RuntimeException e) {
            Logc.error("protocol answer unreadable: " + e);
            return null;
        }
    }

    /** Parses one protocol XML (plain, or base64 of it) into its definition; null when unreadable. */
    static ProtocolDefinition parseXml(String content) {
        if (StringUtil.isEmpty(content)) {
            return null;
        }
        String xml = content.trim();
        // Content that does not start with '<' is taken as base64 of the XML.
        if (!xml.startsWith("<")) {
            try {
                xml = new String(Base64.decode(xml, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references are left in place rather than replaced by their text.
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            Element root = doc.getDocumentElement();
            ProtocolDefinition definition = new ProtocolDefinition();
            definition.setId(childText(root, "id"));
            definition.setClassName(childText(root, "className"));
            definition.setDescription(childText(root, "description"));
            String crc = childText(root, "crc");
            if (crc != null) {
                // Anything other than "true", ignoring case, gives false.
                definition.setCrc(Boolean.parseBoolean(crc.trim()));
            }
            String size = childText(root, "packetSize");
            if (size != null) {
                definition.setPacketSize((int) StringUtil.parseLong(size, 0));
            }
            List<ByteDefinition> bytes = new ArrayList<>();
            Element defs = child(root, "definitions");
            if (defs != null) {
                // Only direct children are walked, so byteDefs nested any deeper are ignored.
                for (Element byteEl : children(defs, "byteDef")) {
                    ByteDefinition byteDef = new ByteDefinition();
                    fill(byteDef, byteEl);
                    // refValue is the constant that write packs when the byteDef has neither a
                    // property nor bits.
                    byteDef.setRefValue(attr(byteEl, "refValue"));
                    Element bitList = child(byteEl, "bitDefList");
                    List<BitDefinition> bits = new ArrayList<>();
                    // bitDefs come from bitDefList when it is present, otherwise directly from the
                    // byteDef; a byteDef with neither gets an empty list, which write packs as a
                    // whole-field value.
                    for (Element bitEl : children(bitList != null ? bitList : byteEl, "bitDef")) {
                        BitDefinition bit = new BitDefinition();
                        fill(bit, bitEl);
                        String start = attr(bitEl, "startBit");
                        // A missing startBit stays null rather than becoming 0.
                        bit.setStartBit(start == null ? null : (int) StringUtil.parseLong(start, 0));
                        bits.add(bit);
                    }
                    byteDef.setBitDefList(bits);
                    bytes.add(byteDef);
                }
            }
            definition.setByteDefList(bytes);
            return definition;
        } catch (Exception e) {
            Logc.error("protocol xml unreadable: " + e);
            return null;
        }
    }

    /**
     * Reads the attributes that byte and bit definitions share; an absent attribute stays null,
     * and an unreadable length falls back to 1.
     */
    private static void fill(com.calsalio.xml.protocol.coder.bean.BaseDefinition def, Element el) {
        def.setProperty(attr(el, "property"));
        String length = attr(el, "length");
        def.setLength(length == null ? null : (int) StringUtil.parseLong(length, 1));
        def.setJavaType(attr(el, "javaType"));
        def.setDefaultValue(attr(el, "defaultValue"));
        String signed = attr(el, "signed");
        def.setSigned(signed == null ? null : Boolean.parseBoolean(signed));
        def.setDescription(attr(el, "description"));
    }

    private static String attr(Element el, String name) {
        // getAttribute yields an empty string for a missing attribute, so hasAttribute is what
        // tells absent from empty.
        return el.hasAttribute(name) ? el.getAttribute(name) : null;
    }

    private static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns only direct element children with the tag name, in document order; text and comment
     * nodes are skipped, unlike getElementsByTagName, which searches all descendants.
     */
    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String childText(Element parent, String name) {
        Element el = child(parent, name);
        // Trimmed text of the first matching child, or null when there is none.
        return el == null ? null : el.getTextContent().trim();
    }

    private static String defKey(int productId, int type) {
        return productId + "#" + type;
    }

    private static String typeKey(short type, byte subType) {
        return type + "/" + subType;
    }

    private static String normMac(String mac) {
        return mac.replace(":", "").replace("-", "").toUpperCase();
    }

    /**
     * The protocol a command carries: control commands (0x0004, 0x0104, BLE 0x0040) the config
     * protocol, fault reports (0x0006, 0x0106, BLE 0x0042) the fault protocol, any other report
     * the run protocol. No command (0) means a config command.
     */
    static int typeOfCommand(short command) {
        // Masking reads the short as unsigned, so (short) 0x8001 is compared as 0x8001 and falls
        // through to the run protocol.
        switch (command & 0xFFFF) {
            case 0:
            case 0x0004:
            case 0x0104:
            case 0x0040:
                return TYPE_CONFIG;
            case 0x0006:
            case 0x0106:
            case 0x0042:
                return TYPE_FAULT;
            default:
                return TYPE_RUN;
        }
    }

    private Integer productOf(PacketDataBean packet) {
        // A MAC that was never registered falls through to the type lookup rather than failing.
        if (packet.getDeviceMac() != null) {
            Integer id = productByMac.get(normMac(packet.getDeviceMac()));
            if (id != null) {
                return id;
            }
        }
        Integer id = productByType.get(typeKey(packet.getDeviceType(), packet.getDeviceSubType()));
        // When nothing matches, the current product is used, so with a single product any packet
        // resolves to it; the result is null only when no product was ever set.
        return id != null ? id : currentProductId;
    }

    private String templateJson(int productId, int type) {
        ProtocolDefinition definition;
        // Only the lookup holds the lock; the JSON is built from the definition outside it.
        synchronized (this) {
            // Passing a null context means stored protocols load only through the remembered
            // application context.
            ensureLoaded(null, productId);
            definition = definitions.get(defKey(productId, type));
        }
        if (definition == null) {
            return null;
        }
        return GsonTool.getInstance().toJson(defaults(definition));
    }

    private static Map<String, Object> defaults(ProtocolDefinition definition) {
        // LinkedHashMap keeps protocol order, so the JSON lists fields as they appear in the
        // frame.
        Map<String, Object> map = new LinkedHashMap<>();
        for (String property : properties(definition)) {
            map.put(property, defaultOf(definition, property));
        }
        return map;
    }

    private static List<String> properties(ProtocolDefinition definition) {
        List<String> list = new ArrayList<>();
        if (definition.getByteDefList() == null) {
            return list;
        }
        for (ByteDefinition byteDef : definition.getByteDefList()) {
            // A byteDef with bits contributes its bits' properties instead of its own, and
            // property-less constant bytes contribute nothing.
            if (byteDef.getBitDefList() != null && !byteDef.getBitDefList().isEmpty()) {
                for (BitDefinition bit : byteDef.getBitDefList()) {
                    if (bit.getProperty() != null) {
                        list.add(bit.getProperty());
                    }
                }
            } else if (byteDef.getProperty() != null) {
                list.add(byteDef.getProperty());
            }
        }
        return list;
    }

    private static String defaultOf(ProtocolDefinition definition, String property) {
        for (ByteDefinition byteDef : definition.getByteDefList()) {
            if (property.equals(byteDef.getProperty())) {
                // Without a defaultValue, text fields default to "" and numeric fields to "0".
                return byteDef.getDefaultValue() != null ? byteDef.getDefaultValue() : (byteDef.isStringType() ? "" : "0");
            }
            if (byteDef.getBitDefList() != null) {
                for (BitDefinition bit : byteDef.getBitDefList()) {
                    if (property.equals(bit.getProperty())) {
                        return bit.getDefaultValue() != null ? bit.getDefaultValue() : "0";
                    }
                }
            }
        }
        // Reached only for a name that is not in the definition.
        return "0";
    }

    /** Defaults, overlaid by the last config sent, overlaid by the command's own fields. */
    private Map<String, Object> merged(int productId, int type, ProtocolDefinition definition, String json) {
        Map<String, Object> command;
        try {
            // Parsed into a LinkedHashMap so key order is kept, though only key membership matters
            // below.
            command = GsonTool.getInstance().getGson().fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
        } catch (RuntimeException e) {
            throw new EncodeException("command is not a JSON object: " + json, e);
        }
        if (command == null) {
            // A JSON null command sends the defaults and the remembered config unchanged.
            command = Collections.emptyMap();
        }
        // Precedence follows the order of the steps: defaults first, then the last config (config
        // type only), then the command's fields.
        Map<String, Object> values = defaults(definition);
        Map<String, Object> last = type == TYPE_CONFIG ? lastConfig.get(productId) : null;
        if (last != null) {
            values.putAll(last);
        }
        List<String> props = properties(definition);
        for (Map.Entry<String, Object> e : command.entrySet()) {
            // Keys that name no protocol field are dropped without error.
            if (props.contains(e.getKey())) {
                values.put(e.getKey(), e.getValue() instanceof String ? e.getValue() : asText(e.getValue()));
            }
        }
        // An updateFlag given explicitly in the command wins over the computed one.
        if (updateFlag && props.contains(UPDATE_FLAG) && !command.containsKey(UPDATE_FLAG)) {
            long flag = 0;
            int bit = 0;
            // Bits count fields in protocol order, skipping updateFlag itself. With fields
            // [updateFlag, power, temp] and command {"temp":30}, power takes bit 0 and temp bit 1,
            // so the flag is 2.
            for (String p : props) {
                if (UPDATE_FLAG.equals(p)) {
                    continue;
                }
                if (command.containsKey(p)) {
                    flag |= 1L << bit;
                }
                bit++;
            }
            // Stored as text like every other value, so write parses it the same way.
            values.put(UPDATE_FLAG, String.valueOf(flag));
        }
        return values;
    }

    private static String asText(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            // Whole doubles lose their fraction so that number can parse them, e.g. 30.0 becomes
            // "30", while 30.5 stays "30.5".
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        if (value instanceof Boolean) {
            // Booleans become "1" and "0" so that they pack into numeric or bit fields.
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }

    private static byte[] write(ProtocolDefinition definition, Map<String, Object> values) {
        // Frame size is the sum of all field lengths, e.g. 1 + 1 + 2 + 1 = 5 bytes for the layout
        // in the class comment.
        int total = 0;
        for (ByteDefinition byteDef : definition.getByteDefList()) {
            total += byteDef.getLength();
        }
        byte[] out = new byte[total];
        int offset = 0;
        for (ByteDefinition byteDef : definition.getByteDefList()) {
            int len = byteDef.getLength();
            List<BitDefinition> bits = byteDef.getBitDefList();
            // Text fields are copied as UTF-8 and left-aligned; unused bytes stay zero from the
            // freshly allocated array.
            if (byteDef.isStringType() && byteDef.getProperty() != null) {
                byte[] text = String.valueOf(values.get(byteDef.getProperty())).getBytes(StandardCharsets.UTF_8);
                if (text.length > len) {
                    throw new EncodeException(byteDef.getProperty() + " longer than " + len + " bytes");
                }
                System.arraycopy(text, 0, out, offset, text.length);
            } else {
                long value;
                if (bits != null && !bits.isEmpty()) {
                    value = 0;
                    // Each bit field is ORed into one value at its startBit, and a property-less
                    // bit adds nothing.
                    for (BitDefinition bit : bits) {
                        if (bit.getProperty() == null) {
                            continue;
                        }
                        long v = number(bit.getProperty(), values.get(bit.getProperty()));
                        // Negative values and values above the bit's mask are refused, so a 1-bit
                        // power takes only 0 or 1.
                        if (v < 0 || v > bit.getMask()) {
                            throw new EncodeException(bit.getProperty() + "=" + v + " does not fit " + bit.getLength() + " bits");
                        }
                        value |= v << bit.getStartBit();
                    }
                } else if (byteDef.getProperty() != null) {
                    value = number(byteDef.getProperty(), values.get(byteDef.getProperty()));
                    checkRange(byteDef, value);
                } else {
                    // A constant byte packs its refValue, or 0 when that is missing or unreadable.
                    value = StringUtil.parseLong(byteDef.getRefValue(), 0);
                }
                // Bytes are filled from the last position backwards, shifting 8 bits each time, so
                // the field is big-endian: temp 25 in 2 bytes gives 0x00 0x19.
                for (int i = len - 1; i >= 0; i--) {
                    out[offset + i] = StringUtil.toByte(value);
                    value >>>= 8;
                }
            }
            offset += len;
        }
        return out;
    }

    private static long number(String property, Object value) {
        // A missing value or blank text packs as 0.
        if (value == null) {
            return 0;
        }
        String text = asText(value).trim();
        if (text.isEmpty()) {
            return 0;
        }
        // Long.MIN_VALUE is the fallback passed to parseLong and is treated as failure, so a text
        // of exactly that value is refused as well.
        long fallback = Long.MIN_VALUE;
        long v = StringUtil.parseLong(text, fallback);
        if (v == fallback) {
            throw new EncodeException(property + " is not a number: " + text);
        }
        return v;
    }

    private static void checkRange(ByteDefinition byteDef, long value) {
        // Example: 1 byte allows 0..255 unsigned and -128..127 signed; fields of 8 bytes or more
        // are not checked because the shifts would overflow a long.
        int bits = byteDef.getLength() * 8;
        if (bits >= 64) {
            return;
        }
        long min = byteDef.isSigned() ? -(1L << (bits - 1)) : 0;
        long max = byteDef.isSigned() ? (1L << (bits - 1)) - 1 : (1L << bits) - 1;
        if (value < min || value > max) {
            throw new EncodeException(byteDef.getProperty() + "=" + value + " does not fit " + byteDef.getLength() + " bytes");
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking to 0..255 makes negative bytes print as two hex digits, e.g. -1 as "FF".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
