package net.quaritor.comm;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Represents general request message.
 * Message format allows to embed any request and any request response inside.
 *
 *
 */
public class CommGeneralReqMsg extends CommMsg {
	private static final Logger LOG = LoggerFactory.getLogger(CommGeneralReqMsg.class);
	
	private CommGeneralRequestType requestType;
	
	private DataBuffer dataBuffer;
	
	public CommGeneralReqMsg() {
        super(MSG_TYPE_GENERAL_REQ);
    }
	
	protected CommGeneralReqMsg(CommHeader header) {
		super(header);
	}
	
	public CommGeneralRequestType getRequestType() {
		return this.requestType;
	}
	
	public DataBuffer getDataBuffer() {
		return this.dataBuffer;
	}

	private void setDataBuffer(DataBuffer dataBuffer) {
		this.dataBuffer = dataBuffer;
	}
	
	public void setRequestType(CommGeneralRequestType requestType) {
		this.requestType = requestType;
	}
	
	@Override
	public synchronized boolean serialize(DataBuffer stream)
			throws IOException {
		boolean result = super.serialize(stream);
		
		LOG.debug("Final message size: {}", stream.getLimit());
		
		return result;
	}
	
	@Override
	protected boolean writeBody(DataBuffer stream) throws IOException {
		stream.writeInt(this.requestType.asInteger());
		stream.writeBuffer2(this.dataBuffer);
		
		return true;
	}

	@Override
	protected boolean readBody(DataBuffer stream) throws IOException {
		this.requestType = CommGeneralRequestType.fromInteger(stream.readInt());
		this.dataBuffer = stream.duplicate();

        return true;
	}
	
	/**
	 * Create corresponding response message with given response data.
	 * All required parameters will be copied from request message.
	 * Created response message will be flagged as CommMsg.setResponse() does.
	 * 
	 * @param data - response message data.
	 */
	public CommGeneralReqMsg createResponse(DataBuffer data) {
		CommGeneralReqMsg resp = new CommGeneralReqMsg(getHeader().copy());
		
		resp.setSessionId(getSessionId());
		resp.setRequestType(this.requestType);
		resp.setResponse();
		resp.setDataBuffer(data);
		return resp;
	}

	@Override
    public String toString() {
		return "CommGeneralReqMsg{" +
                "header=" + super.toString() +
                ", requestType=" + requestType +
                ", dataBuffer size=" + dataBuffer.getLimit() +
                '}';
	}
}
