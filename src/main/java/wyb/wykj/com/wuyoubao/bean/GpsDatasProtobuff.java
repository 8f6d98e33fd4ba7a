package wyb.wykj.com.wuyoubao.bean;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GpsDatasProtobuff {
    private GpsDatasProtobuff() { }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public interface GpsDatasOrBuilder extends MessageOrBuilder
    {
        boolean hasKey();

        String getKey();

        ByteString getKeyBytes();

        boolean hasUserId();

        long getUserId();

        boolean hasEndTime();

        long getEndTime();

        List<GpsData> getGpsdatasList();

        GpsData getGpsdatas(int index);

        int getGpsdatasCount();

        List<? extends GpsDataOrBuilder> getGpsdatasOrBuilderList();

        GpsDataOrBuilder getGpsdatasOrBuilder(int index);
    }

    public static final class GpsDatas extends GeneratedMessage implements GpsDatasOrBuilder
    {
        public boolean hasKey() {
            return ((this.bitField0_ & 0x1) == 1);
        }

        public String getKey() {
            Object ref = this.key_;
            if ((ref instanceof String)) {
                return ((String)ref);
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.key_ = s;
            }
            return s;
        }

        public ByteString getKeyBytes() {
            Object ref = this.key_;
            if ((ref instanceof String)) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.key_ = b;
                return b;
            }
            return ((ByteString)ref);
        }

        public boolean hasUserId() {
            return ((this.bitField0_ & 0x2) == 2);
        }

        public long getUserId() {
            return this.userId_;
        }

        public boolean hasEndTime() {
            return ((this.bitField0_ & 0x4) == 4);
        }

        public long getEndTime() {
            return this.endTime_;
        }

        public List<GpsData> getGpsdatasList() {
            return this.gpsdatas_;
        }

        public List<? extends GpsDataOrBuilder> getGpsdatasOrBuilderList() {
            return this.gpsdatas_;
        }

        public int getGpsdatasCount() {
            return this.gpsdatas_.size();
        }

        public GpsData getGpsdatas(int index) {
            return this.gpsdatas_.get(index);
        }

        public GpsDataOrBuilder getGpsdatasOrBuilder(int index) {
            return this.gpsdatas_.get(index);
        }

        private void initFields()
        {
            this.key_ = "";
            this.userId_ = 0L;
            this.endTime_ = 0L;
            this.gpsdatas_ = Collections.emptyList();
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasKey()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasUserId()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasEndTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            for (int i = 0; i < getGpsdatasCount(); i++) {
                if (!getGpsdatas(i).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException
        {
            getSerializedSize();
            if ((this.bitField0_ & 0x1) == 1) {
                output.writeBytes(1, getKeyBytes());
            }
            if ((this.bitField0_ & 0x2) == 2) {
                output.writeInt64(2, this.userId_);
            }
            if ((this.bitField0_ & 0x4) == 4) {
                output.writeFixed64(3, this.endTime_);
            }
            for (int i = 0; i < this.gpsdatas_.size(); i++) {
                output.writeMessage(4, this.gpsdatas_.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize()
        {
            int size = this.memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if ((this.bitField0_ & 0x1) == 1) {
                size += CodedOutputStream.computeBytesSize(1, getKeyBytes());
            }
            if ((this.bitField0_ & 0x2) == 2) {
                size += CodedOutputStream.computeInt64Size(2, this.userId_);
            }
            if ((this.bitField0_ & 0x4) == 4) {
                size += CodedOutputStream.computeFixed64Size(3, this.endTime_);
            }
            for (int i = 0; i < this.gpsdatas_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(4, this.gpsdatas_.get(i));
            }

            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace()
                throws ObjectStreamException
        {
            return super.writeReplace();
        }

        public static GpsDatas parseFrom(ByteString data)
                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        public static GpsDatas parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GpsDatas parseFrom(byte[] data) throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        public static GpsDatas parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GpsDatas parseFrom(InputStream input) throws IOException
        {
            return PARSER.parseFrom(input);
        }

        public static GpsDatas parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static GpsDatas parseDelimitedFrom(InputStream input)
                throws IOException
        {
            return PARSER.parseDelimitedFrom(input);
        }

        public static GpsDatas parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static GpsDatas parseFrom(CodedInputStream input) throws IOException
        {
            return PARSER.parseFrom(input);
        }

        public static GpsDatas parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(GpsDatas prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilderForType(BuilderParent parent)
        {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<GpsDatas.Builder>
                implements GpsDatasOrBuilder
        {
            public static final Descriptors.Descriptor getDescriptor()
            {
                return GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsDatas_descriptor;
            }

            protected FieldAccessorTable internalGetFieldAccessorTable()
            {
                return GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsDatas_fieldAccessorTable.ensureFieldAccessorsInitialized(GpsDatasProtobuff.GpsDatas.class, GpsDatasProtobuff.GpsDatas.Builder.class); } 
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GpsDatasProtobuff.GpsDatas.alwaysUseFieldBuilders)
                    getGpsdatasFieldBuilder();
            }

            private static Builder create()
            {
                return new Builder();
            }

            public Builder clear()
            {
                super.clear();
                this.key_ = "";
                this.bitField0_ &= -2;
                this.userId_ = 0L;
                this.bitField0_ &= -3;
                this.endTime_ = 0L;
                this.bitField0_ &= -5;
                if (this.gpsdatasBuilder_ == null) {
                    this.gpsdatas_ = Collections.emptyList();
                    this.bitField0_ &= -9;
                } else {
                    this.gpsdatasBuilder_.clear();
                }
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType()
            {
                return GpsDatasProtobuff.GpsDatas.getDescriptor();
            }

            public GpsDatasProtobuff.GpsDatas getDefaultInstanceForType()
            {
                return GpsDatasProtobuff.GpsDatas.getDefaultInstance();
            }

            public GpsDatasProtobuff.GpsDatas build()
            {
                GpsDatasProtobuff.GpsDatas result = buildPartial();
                if (!(result.isInitialized())) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public GpsDatasProtobuff.GpsDatas buildPartial()
            {
                GpsDatasProtobuff.GpsDatas result = new GpsDatasProtobuff.GpsDatas(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.key_ = this.key_;
                if ((from_bitField0_ & 0x2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.userId_ = this.userId_;
                if ((from_bitField0_ & 0x4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.endTime_ = this.endTime_;
                if (this.gpsdatasBuilder_ == null) {
                    if ((this.bitField0_ & 0x8) == 8) {
                        this.gpsdatas_ = Collections.unmodifiableList(this.gpsdatas_);
                        this.bitField0_ &= -9;
                    }
                    result.gpsdatas_ = this.gpsdatas_;
                } else {
                    result.gpsdatas_ = this.gpsdatasBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if ((other instanceof GpsDatasProtobuff.GpsDatas)) {
                    return mergeFrom((GpsDatasProtobuff.GpsDatas)other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(GpsDatasProtobuff.GpsDatas other) {
                if (other == GpsDatasProtobuff.GpsDatas.getDefaultInstance()) return this;
                if (other.hasKey()) {
                    this.bitField0_ |= 1;
                    this.key_ = other.key_;
                    onChanged();
                }
                if (other.hasUserId()) {
                    setUserId(other.getUserId());
                }
                if (other.hasEndTime()) {
                    setEndTime(other.getEndTime());
                }
                if (this.gpsdatasBuilder_ == null) {
                    if (!other.gpsdatas_.isEmpty()) {
                        if (this.gpsdatas_.isEmpty()) {
                            this.gpsdatas_ = other.gpsdatas_;
                            this.bitField0_ &= -9;
                        } else {
                            ensureGpsdatasIsMutable();
                            this.gpsdatas_.addAll(other.gpsdatas_);
                        }
                        onChanged();
                    }
                } else if (!other.gpsdatas_.isEmpty()) {
                    if (this.gpsdatasBuilder_.isEmpty()) {
                        this.gpsdatasBuilder_.dispose();
                        this.gpsdatasBuilder_ = null;
                        this.gpsdatas_ = other.gpsdatas_;
                        this.bitField0_ &= -9;
                        this.gpsdatasBuilder_ = (GpsDatasProtobuff.GpsDatas.alwaysUseFieldBuilders ? getGpsdatasFieldBuilder() : null);
                    } else {
                        this.gpsdatasBuilder_.addAllMessages(other.gpsdatas_);
                    }
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized()
            {
                if (!hasKey()) {
                    return false;
                }
                if (!hasUserId()) {
                    return false;
                }
                if (!hasEndTime()) {
                    return false;
                }
                for (int i = 0; i < getGpsdatasCount(); i++) {
                    if (!getGpsdatas(i).isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException
            {
                GpsDatasProtobuff.GpsDatas parsedMessage = null;
                try {
                    parsedMessage = GpsDatasProtobuff.GpsDatas.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (GpsDatasProtobuff.GpsDatas) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;
            private Object key_ = "";

            public boolean hasKey() {
                return ((this.bitField0_ & 0x1) == 1);
            }

            public String getKey() {
                Object ref = this.key_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString)ref).toStringUtf8();
                    this.key_ = s;
                    return s;
                }
                return ((String)ref);
            }

            public ByteString getKeyBytes() {
                Object ref = this.key_;
                if ((ref instanceof String)) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.key_ = b;
                    return b;
                }
                return ((ByteString)ref);
            }

            public Builder setKey(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.key_ = value;
                onChanged();
                return this;
            }

            public Builder clearKey() {
                this.bitField0_ &= -2;
                this.key_ = GpsDatasProtobuff.GpsDatas.getDefaultInstance().getKey();
                onChanged();
                return this;
            }

            public Builder setKeyBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.key_ = value;
                onChanged();
                return this;
            }

            private long userId_;

            public boolean hasUserId() {
                return ((this.bitField0_ & 0x2) == 2);
            }

            public long getUserId() {
                return this.userId_;
            }

            public Builder setUserId(long value) {
                this.bitField0_ |= 2;
                this.userId_ = value;
                onChanged();
                return this;
            }

            public Builder clearUserId() {
                this.bitField0_ &= -3;
                this.userId_ = 0L;
                onChanged();
                return this;
            }

            private long endTime_;

            public boolean hasEndTime() {
                return ((this.bitField0_ & 0x4) == 4);
            }

            public long getEndTime() {
                return this.endTime_;
            }

            public Builder setEndTime(long value) {
                this.bitField0_ |= 4;
                this.endTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearEndTime() {
                this.bitField0_ &= -5;
                this.endTime_ = 0L;
                onChanged();
                return this;
            }

            private List<GpsDatasProtobuff.GpsData> gpsdatas_ = Collections.emptyList();
            private RepeatedFieldBuilder<GpsDatasProtobuff.GpsData, GpsDatasProtobuff.GpsData.Builder, GpsDatasProtobuff.GpsDataOrBuilder> gpsdatasBuilder_;

            private void ensureGpsdatasIsMutable()
            {
                if ((this.bitField0_ & 0x8) != 8) {
                    this.gpsdatas_ = new ArrayList<>(this.gpsdatas_);
                    this.bitField0_ |= 8;
                }
            }

            public List<GpsDatasProtobuff.GpsData> getGpsdatasList() {
                if (this.gpsdatasBuilder_ == null) {
                    return Collections.unmodifiableList(this.gpsdatas_);
                }
                return this.gpsdatasBuilder_.getMessageList();
            }

            public int getGpsdatasCount() {
                if (this.gpsdatasBuilder_ == null) {
                    return this.gpsdatas_.size();
                }
                return this.gpsdatasBuilder_.getCount();
            }

            public GpsDatasProtobuff.GpsData getGpsdatas(int index) {
                if (this.gpsdatasBuilder_ == null) {
                    return ((GpsDatasProtobuff.GpsData)this.gpsdatas_.get(index));
                }
                return ((GpsDatasProtobuff.GpsData)this.gpsdatasBuilder_.getMessage(index));
            }

            public Builder setGpsdatas(int index, GpsDatasProtobuff.GpsData value) {
                if (this.gpsdatasBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureGpsdatasIsMutable();
                    this.gpsdatas_.set(index, value);
                    onChanged();
                } else {
                    this.gpsdatasBuilder_.setMessage(index, value);
                }
                return this;
            }

            public Builder setGpsdatas(int index, GpsDatasProtobuff.GpsData.Builder builderForValue) {
                if (this.gpsdatasBuilder_ == null) {
                    ensureGpsdatasIsMutable();
                    this.gpsdatas_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    this.gpsdatasBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addGpsdatas(GpsDatasProtobuff.GpsData value) {
                if (this.gpsdatasBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureGpsdatasIsMutable();
                    this.gpsdatas_.add(value);
                    onChanged();
                } else {
                    this.gpsdatasBuilder_.addMessage(value);
                }
                return this;
            }

            public Builder addGpsdatas(int index, GpsDatasProtobuff.GpsData value) {
                if (this.gpsdatasBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureGpsdatasIsMutable();
                    this.gpsdatas_.add(index, value);
                    onChanged();
                } else {
                    this.gpsdatasBuilder_.addMessage(index, value);
                }
                return this;
            }

            public Builder addGpsdatas(GpsDatasProtobuff.GpsData.Builder builderForValue) {
                if (this.gpsdatasBuilder_ == null) {
                    ensureGpsdatasIsMutable();
                    this.gpsdatas_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.gpsdatasBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addGpsdatas(int index, GpsDatasProtobuff.GpsData.Builder builderForValue) {
                if (this.gpsdatasBuilder_ == null) {
                    ensureGpsdatasIsMutable();
                    this.gpsdatas_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.gpsdatasBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addAllGpsdatas(Iterable<? extends GpsDatasProtobuff.GpsData> values) {
                if (this.gpsdatasBuilder_ == null) {
                    ensureGpsdatasIsMutable();
                    GeneratedMessage.Builder.addAll(values, this.gpsdatas_);
                    onChanged();
                } else {
                    this.gpsdatasBuilder_.addAllMessages(values);
                }
                return this;
            }

            public Builder clearGpsdatas() {
                if (this.gpsdatasBuilder_ == null) {
                    this.gpsdatas_ = Collections.emptyList();
                    this.bitField0_ &= -9;
                    onChanged();
                } else {
                    this.gpsdatasBuilder_.clear();
                }
                return this;
            }

            public Builder removeGpsdatas(int index) {
                if (this.gpsdatasBuilder_ == null) {
                    ensureGpsdatasIsMutable();
                    this.gpsdatas_.remove(index);
                    onChanged();
                } else {
                    this.gpsdatasBuilder_.remove(index);
                }
                return this;
            }

            public GpsDatasProtobuff.GpsData.Builder getGpsdatasBuilder(int index) {
                return ((GpsDatasProtobuff.GpsData.Builder)getGpsdatasFieldBuilder().getBuilder(index));
            }

            public GpsDatasProtobuff.GpsDataOrBuilder getGpsdatasOrBuilder(int index) {
                if (this.gpsdatasBuilder_ == null) {
                    return ((GpsDatasProtobuff.GpsDataOrBuilder)this.gpsdatas_.get(index));
                }
                return ((GpsDatasProtobuff.GpsDataOrBuilder)this.gpsdatasBuilder_.getMessageOrBuilder(index));
            }

            public List<? extends GpsDatasProtobuff.GpsDataOrBuilder> getGpsdatasOrBuilderList() {
                if (this.gpsdatasBuilder_ != null) {
                    return this.gpsdatasBuilder_.getMessageOrBuilderList();
                }
                return Collections.unmodifiableList(this.gpsdatas_);
            }

            public GpsDatasProtobuff.GpsData.Builder addGpsdatasBuilder() {
                return ((GpsDatasProtobuff.GpsData.Builder)getGpsdatasFieldBuilder().addBuilder(GpsDatasProtobuff.GpsData.getDefaultInstance()));
            }

            public GpsDatasProtobuff.GpsData.Builder addGpsdatasBuilder(int index) {
                return ((GpsDatasProtobuff.GpsData.Builder)getGpsdatasFieldBuilder().addBuilder(index, GpsDatasProtobuff.GpsData.getDefaultInstance()));
            }

            public List<GpsDatasProtobuff.GpsData.Builder> getGpsdatasBuilderList() {
                return getGpsdatasFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilder<GpsDatasProtobuff.GpsData, GpsDatasProtobuff.GpsData.Builder, GpsDatasProtobuff.GpsDataOrBuilder> getGpsdatasFieldBuilder()
            {
                if (this.gpsdatasBuilder_ == null) {
                    this.gpsdatasBuilder_ = new RepeatedFieldBuilder<>(this.gpsdatas_, (this.bitField0_ & 0x8) == 8, getParentForChildren(), isClean());

                    this.gpsdatas_ = null;
                }
                return this.gpsdatasBuilder_;
            }
        }

        public static Parser<GpsDatas> PARSER = new AbstractParser<GpsDatas>() {
            public GpsDatas parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException
            {
                return new GpsDatas(input, extensionRegistry);
            }
        };

        private static final GpsDatas defaultInstance = new GpsDatas(true);

        static
        {
            defaultInstance.initFields();
        }

        private GpsDatas(GeneratedMessage.Builder<?> builder)
        {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        private GpsDatas(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static GpsDatas getDefaultInstance() { return defaultInstance; }


        public GpsDatas getDefaultInstanceForType()
        {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields; } 
        private GpsDatas(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException { initFields();

            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try
            {
                boolean done = false;
                while (!done)
                {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) break;
                            done = true; break;
                        case 10:
                            this.bitField0_ |= 1;
                            this.key_ = input.readBytes();
                            break;
                        case 16:
                            this.bitField0_ |= 2;
                            this.userId_ = input.readInt64();
                            break;
                        case 25:
                            this.bitField0_ |= 4;
                            this.endTime_ = input.readFixed64();
                            break;
                        case 34:
                            if ((mutable_bitField0_ & 0x8) != 8) {
                                this.gpsdatas_ = new ArrayList<>();
                                mutable_bitField0_ |= 8;
                            }
                            this.gpsdatas_.add(input.readMessage(GpsDatasProtobuff.GpsData.PARSER, extensionRegistry));
                    }

                }

            }
            catch (InvalidProtocolBufferException e)
            {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            }
            finally
            {
                if ((mutable_bitField0_ & 0x8) == 8) {
                    this.gpsdatas_ = Collections.unmodifiableList(this.gpsdatas_);
                }

                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor()
        {
            return GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsDatas_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsDatas_fieldAccessorTable.ensureFieldAccessorsInitialized(GpsDatasProtobuff.GpsDatas.class, GpsDatasProtobuff.GpsDatas.Builder.class);
        }

        public Parser<GpsDatas> getParserForType()
        {
            return PARSER; } 
        private static final long serialVersionUID = 0L;
        private int bitField0_;
        public static final int KEY_FIELD_NUMBER = 1;
        private Object key_;
        public static final int USERID_FIELD_NUMBER = 2;
        private long userId_;
        public static final int ENDTIME_FIELD_NUMBER = 3;
        private long endTime_;
        public static final int GPSDATAS_FIELD_NUMBER = 4;
        private List<GpsDatasProtobuff.GpsData> gpsdatas_;
    }

    public static final class GpsData extends GeneratedMessage implements GpsDatasProtobuff.GpsDataOrBuilder
    {
        public boolean hasLatitude() {
            return ((this.bitField0_ & 0x1) == 1);
        }

        public float getLatitude() {
            return this.latitude_;
        }

        public boolean hasLongitude() {
            return ((this.bitField0_ & 0x2) == 2);
        }

        public float getLongitude() {
            return this.longitude_;
        }

        public boolean hasTime() {
            return ((this.bitField0_ & 0x4) == 4);
        }

        public long getTime() {
            return this.time_;
        }

        public boolean hasSpeed() {
            return ((this.bitField0_ & 0x8) == 8);
        }

        public float getSpeed() {
            return this.speed_;
        }

        public boolean hasBearing() {
            return ((this.bitField0_ & 0x10) == 16);
        }

        public float getBearing() {
            return this.bearing_;
        }

        private void initFields()
        {
            this.latitude_ = 0.0F;
            this.longitude_ = 0.0F;
            this.time_ = 0L;
            this.speed_ = 0.0F;
            this.bearing_ = 0.0F;
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasLatitude()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasLongitude()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException
        {
            getSerializedSize();
            if ((this.bitField0_ & 0x1) == 1) {
                output.writeFloat(1, this.latitude_);
            }
            if ((this.bitField0_ & 0x2) == 2) {
                output.writeFloat(2, this.longitude_);
            }
            if ((this.bitField0_ & 0x4) == 4) {
                output.writeInt64(3, this.time_);
            }
            if ((this.bitField0_ & 0x8) == 8) {
                output.writeFloat(4, this.speed_);
            }
            if ((this.bitField0_ & 0x10) == 16) {
                output.writeFloat(5, this.bearing_);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize()
        {
            int size = this.memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if ((this.bitField0_ & 0x1) == 1) {
                size += CodedOutputStream.computeFloatSize(1, this.latitude_);
            }
            if ((this.bitField0_ & 0x2) == 2) {
                size += CodedOutputStream.computeFloatSize(2, this.longitude_);
            }
            if ((this.bitField0_ & 0x4) == 4) {
                size += CodedOutputStream.computeInt64Size(3, this.time_);
            }
            if ((this.bitField0_ & 0x8) == 8) {
                size += CodedOutputStream.computeFloatSize(4, this.speed_);
            }
            if ((this.bitField0_ & 0x10) == 16) {
                size += CodedOutputStream.computeFloatSize(5, this.bearing_);
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace()
                throws ObjectStreamException
        {
            return super.writeReplace();
        }

        public static GpsData parseFrom(ByteString data)
                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        public static GpsData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GpsData parseFrom(byte[] data) throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        public static GpsData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GpsData parseFrom(InputStream input) throws IOException
        {
            return PARSER.parseFrom(input);
        }

        public static GpsData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static GpsData parseDelimitedFrom(InputStream input)
                throws IOException
        {
            return PARSER.parseDelimitedFrom(input);
        }

        public static GpsData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static GpsData parseFrom(CodedInputStream input) throws IOException
        {
            return PARSER.parseFrom(input);
        }

        public static GpsData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder()
        {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(GpsData prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilderForType(BuilderParent parent)
        {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<GpsDatasProtobuff.GpsData.Builder>
                implements GpsDatasProtobuff.GpsDataOrBuilder
        {
            public static final Descriptors.Descriptor getDescriptor()
            {
                return GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsData_descriptor;
            }

            protected FieldAccessorTable internalGetFieldAccessorTable()
            {
                return GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsData_fieldAccessorTable.ensureFieldAccessorsInitialized(GpsDatasProtobuff.GpsData.class, GpsDatasProtobuff.GpsData.Builder.class); } 
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GpsDatasProtobuff.GpsData.alwaysUseFieldBuilders);
            }

            private static Builder create()
            {
                return new Builder();
            }

            public Builder clear()
            {
                super.clear();
                this.latitude_ = 0.0F;
                this.bitField0_ &= -2;
                this.longitude_ = 0.0F;
                this.bitField0_ &= -3;
                this.time_ = 0L;
                this.bitField0_ &= -5;
                this.speed_ = 0.0F;
                this.bitField0_ &= -9;
                this.bearing_ = 0.0F;
                this.bitField0_ &= -17;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType()
            {
                return GpsDatasProtobuff.GpsData.getDescriptor();
            }

            public GpsDatasProtobuff.GpsData getDefaultInstanceForType()
            {
                return GpsDatasProtobuff.GpsData.getDefaultInstance();
            }

            public GpsDatasProtobuff.GpsData build()
            {
                GpsDatasProtobuff.GpsData result = buildPartial();
                if (!(result.isInitialized())) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public GpsDatasProtobuff.GpsData buildPartial()
            {
                GpsDatasProtobuff.GpsData result = new GpsDatasProtobuff.GpsData(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.latitude_ = this.latitude_;
                if ((from_bitField0_ & 0x2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.longitude_ = this.longitude_;
                if ((from_bitField0_ & 0x4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.time_ = this.time_;
                if ((from_bitField0_ & 0x8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.speed_ = this.speed_;
                if ((from_bitField0_ & 0x10) == 16) {
                    to_bitField0_ |= 16;
                }
                result.bearing_ = this.bearing_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if ((other instanceof GpsDatasProtobuff.GpsData)) {
                    return mergeFrom((GpsDatasProtobuff.GpsData)other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(GpsDatasProtobuff.GpsData other) {
                if (other == GpsDatasProtobuff.GpsData.getDefaultInstance()) return this;
                if (other.hasLatitude()) {
                    setLatitude(other.getLatitude());
                }
                if (other.hasLongitude()) {
                    setLongitude(other.getLongitude());
                }
                if (other.hasTime()) {
                    setTime(other.getTime());
                }
                if (other.hasSpeed()) {
                    setSpeed(other.getSpeed());
                }
                if (other.hasBearing()) {
                    setBearing(other.getBearing());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized()
            {
                if (!hasLatitude()) {
                    return false;
                }
                if (!hasLongitude()) {
                    return false;
                }
                if (!hasTime()) {
                    return false;
                }
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException
            {
                GpsDatasProtobuff.GpsData parsedMessage = null;
                try {
                    parsedMessage = GpsDatasProtobuff.GpsData.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (GpsDatasProtobuff.GpsData) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;
            private float latitude_ ;

            public boolean hasLatitude() {
                return ((this.bitField0_ & 0x1) == 1);
            }

            public float getLatitude() {
                return this.latitude_;
            }

            public Builder setLatitude(float value) {
                this.bitField0_ |= 1;
                this.latitude_ = value;
                onChanged();
                return this;
            }

            public Builder clearLatitude() {
                this.bitField0_ &= -2;
                this.latitude_ = 0.0F;
                onChanged();
                return this;
            }

            private float longitude_ ;

            public boolean hasLongitude() {
                return ((this.bitField0_ & 0x2) == 2);
            }

            public float getLongitude() {
                return this.longitude_;
            }

            public Builder setLongitude(float value) {
                this.bitField0_ |= 2;
                this.longitude_ = value;
                onChanged();
                return this;
            }

            public Builder clearLongitude() {
                this.bitField0_ &= -3;
                this.longitude_ = 0.0F;
                onChanged();
                return this;
            }

            private long time_;

            public boolean hasTime() {
                return ((this.bitField0_ & 0x4) == 4);
            }

            public long getTime() {
                return this.time_;
            }

            public Builder setTime(long value) {
                this.bitField0_ |= 4;
                this.time_ = value;
                onChanged();
                return this;
            }

            public Builder clearTime() {
                this.bitField0_ &= -5;
                this.time_ = 0L;
                onChanged();
                return this;
            }

            private float speed_;

            public boolean hasSpeed() {
                return ((this.bitField0_ & 0x8) == 8);
            }

            public float getSpeed() {
                return this.speed_;
            }

            public Builder setSpeed(float value) {
                this.bitField0_ |= 8;
                this.speed_ = value;
                onChanged();
                return this;
            }

            public Builder clearSpeed() {
                this.bitField0_ &= -9;
                this.speed_ = 0.0F;
                onChanged();
                return this;
            }

            private float bearing_;

            public boolean hasBearing() {
                return ((this.bitField0_ & 0x10) == 16);
            }

            public float getBearing() {
                return this.bearing_;
            }

            public Builder setBearing(float value) {
                this.bitField0_ |= 16;
                this.bearing_ = value;
                onChanged();
                return this;
            }

            public Builder clearBearing() {
                this.bitField0_ &= -17;
                this.bearing_ = 0.0F;
                onChanged();
                return this;
            }
        }

        public static Parser<GpsData> PARSER = new AbstractParser<GpsData>() {
            public GpsData parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException
            {
                return new GpsData(input, extensionRegistry);
            }
        };

        private static final GpsData defaultInstance = new GpsData(true);

        static
        {
            defaultInstance.initFields();
        }

        private GpsData(GeneratedMessage.Builder<?> builder)
        {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        private GpsData(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static GpsData getDefaultInstance() { return defaultInstance; }


        public GpsData getDefaultInstanceForType()
        {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields; } 
        private GpsData(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException { initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try
            {
                boolean done = false;
                while (!done)
                {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) break;
                            done = true; break;
                        case 13:
                            this.bitField0_ |= 1;
                            this.latitude_ = input.readFloat();
                            break;
                        case 21:
                            this.bitField0_ |= 2;
                            this.longitude_ = input.readFloat();
                            break;
                        case 24:
                            this.bitField0_ |= 4;
                            this.time_ = input.readInt64();
                            break;
                        case 37:
                            this.bitField0_ |= 8;
                            this.speed_ = input.readFloat();
                            break;
                        case 45:
                            this.bitField0_ |= 16;
                            this.bearing_ = input.readFloat();
                    }

                }

            }
            catch (InvalidProtocolBufferException e)
            {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            }
            finally
            {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor()
        {
            return GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsData_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsData_fieldAccessorTable.ensureFieldAccessorsInitialized(GpsDatasProtobuff.GpsData.class, GpsDatasProtobuff.GpsData.Builder.class);
        }

        public Parser<GpsData> getParserForType()
        {
            return PARSER; } 
        private static final long serialVersionUID = 0L;
        private int bitField0_;
        public static final int LATITUDE_FIELD_NUMBER = 1;
        private float latitude_;
        public static final int LONGITUDE_FIELD_NUMBER = 2;
        private float longitude_;
        public static final int TIME_FIELD_NUMBER = 3;
        private long time_;
        public static final int SPEED_FIELD_NUMBER = 4;
        private float speed_;
        public static final int BEARING_FIELD_NUMBER = 5;
        private float bearing_;
    }

    public static abstract interface GpsDataOrBuilder extends MessageOrBuilder {
        public abstract boolean hasLatitude();
        public abstract float getLatitude();

        public abstract boolean hasLongitude();
        public abstract float getLongitude();

        public abstract boolean hasTime();
        public abstract long getTime();

        public abstract boolean hasSpeed();
        public abstract float getSpeed();

        public abstract boolean hasBearing();
        public abstract float getBearing();
    }

    private static Descriptors.Descriptor internal_static_com_wykj_wyb_common_proto_GpsDatas_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_wykj_wyb_common_proto_GpsDatas_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_com_wykj_wyb_common_proto_GpsData_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_wykj_wyb_common_proto_GpsData_fieldAccessorTable;

    public static Descriptors.FileDescriptor getDescriptor()
    {
        return descriptor;
    }

    private static Descriptors.FileDescriptor descriptor;

    static
    {
        String[] descriptorData = { "\n\rGpsData.proto\u0012\u0019com.wykj.wyb.common.proto\"n\n\bGpsDatas\u0012\u000b\n\u0003key\u0018\u0001 \u0002(\t\u0012\u000e\n\u0006userId\u0018\u0002 \u0002(\u0003\u0012\u000f\n\u0007endTime\u0018\u0003 \u0002(\u0006\u00124\n\bgpsdatas\u0018\u0004 \u0003(\u000b2\".com.wykj.wyb.common.proto.GpsData\"\\\n\u0007GpsData\u0012\u0010\n\blatitude\u0018\u0001 \u0002(\u0002\u0012\u0011\n\tlongitude\u0018\u0002 \u0002(\u0002\u0012\f\n\u0004time\u0018\u0003 \u0002(\u0003\u0012\r\n\u0005speed\u0018\u0004 \u0001(\u0002\u0012\u000f\n\u0007bearing\u0018\u0005 \u0001(\u0002B6\n!com.wykj.wyb.common.proto.builderB\u0011GpsDatasProtobuff" };

        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner()
        {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                GpsDatasProtobuff.descriptor = root;
                GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsDatas_descriptor = (Descriptors.Descriptor)GpsDatasProtobuff.getDescriptor().getMessageTypes().get(0);

                GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsDatas_fieldAccessorTable =
                        new GeneratedMessage.FieldAccessorTable(GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsDatas_descriptor, new String[] { "Key", "UserId", "EndTime", "Gpsdatas" });

                GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsData_descriptor = (Descriptors.Descriptor)GpsDatasProtobuff.getDescriptor().getMessageTypes().get(1);

                GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsData_fieldAccessorTable =
                        new GeneratedMessage.FieldAccessorTable(GpsDatasProtobuff.internal_static_com_wykj_wyb_common_proto_GpsData_descriptor, new String[] { "Latitude", "Longitude", "Time", "Speed", "Bearing" });

                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
    }
}
