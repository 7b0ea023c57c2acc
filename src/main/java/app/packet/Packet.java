/*
 * Immutable bundle of a header Page, a list of CourseProfile items, LevelLabels metadata and a
 * tag. It is created through PacketBuilder and turned into bytes by DataSource.serialize. The
 * builder starts with a null header and meta, an empty item list and an empty tag.
 */
package app.packet;

import serialization.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Packet {
    private static final Packet EMPTY;

    static {
        EMPTY = new PacketBuilder().build();
    }
    private final Page header;
    /**
     * Declared with the raw List type; the builder only adds CourseProfile items.
     */
    private final List items;
    private final LevelLabels meta;
    private final String tag;

    Packet(Page header, List items, LevelLabels meta, String tag) {
        this.header = header;
        this.items = items;
        this.meta = meta;
        this.tag = tag;
    }

    public static final class PacketBuilder {
        private Page header;
        private List<CourseProfile> items;
        private LevelLabels meta;
        private String tag;

        PacketBuilder() {
            header = null;
            meta = null;
            items = new ArrayList<>();
            tag = "";
        }

        public Packet.PacketBuilder addItem(CourseProfile item) {
            items.add(item);

            return this;
        }

        public Packet build() {
            // The list is wrapped, not copied, so items added to this builder after build also
            // appear in packets it already built.
            return new Packet(header, Collections.unmodifiableList(items), meta, tag);
        }

        public Packet.PacketBuilder setTag(String tag) {
            this.tag = tag;

            return this;
        }

        public Packet.PacketBuilder setMeta(LevelLabels meta) {
            this.meta = meta;

            return this;
        }

        public Packet.PacketBuilder setHeader(Page header) {
            this.header = header;

            return this;
        }
    }

    /**
     * Entry point for callers outside the package, since the Packet and PacketBuilder constructors
     * are package-private.
     */
    public static PacketBuilder builder() {
        return new PacketBuilder();
    }

    public String getTag() {
        return this.tag;
    }

    public LevelLabels getMeta() {
        return this.meta;
    }

    public List getItems() {
        return this.items;
    }

    public Page getHeader() {
        return this.header;
    }

    public byte[] toBytes() {
        return DataSource.serialize(this);
    }
}
