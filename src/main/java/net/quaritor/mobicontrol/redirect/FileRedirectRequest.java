/*
 * One file entry of a redirect, read from and written to a DataBuffer as five strings (url,
 * filename, token, preScript, postScript) followed by three booleans. readFrom and writeTo must
 * keep the same field order. The script getters trim their values and need readFrom to have set
 * them. toString masks the token.
 */
package net.quaritor.mobicontrol.redirect;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

public class FileRedirectRequest {

	private String filename;		// file name to save the downloaded file as
	private String url;
	private String token;
	private String preScript;
	private String postScript;
	private boolean upload;
	private boolean syncMetadata;
	private boolean stopOnFailure;

	public String getFilename() {
		return this.filename;
	}

	public String getUrl() {
		return this.url;
	}

	public String getToken() {
		return this.token;
	}

	public String getPostScript() {
		return this.postScript.trim();
	}

	public String getPreScript() {
		return this.preScript.trim();
	}

	/**
	 * Field order must match writeTo exactly, since the buffer carries no field names; the shown
	 * code always returns true.
	 */
	public boolean readFrom(final DataBuffer buffer) throws IOException {
		this.url = buffer.readString();
		this.filename = buffer.readString();
		this.token = buffer.readString();
		this.preScript = buffer.readString();
		this.postScript = buffer.readString();
		this.upload = buffer.readBoolean();
		this.syncMetadata = buffer.readBoolean();
		this.stopOnFailure = buffer.readBoolean();
		
		return true;
	}

	public boolean writeTo(final DataBuffer buffer) throws IOException {
		buffer.writeString(url);
		buffer.writeString(filename);
		buffer.writeString(token);
		buffer.writeString(preScript);
		buffer.writeString(postScript);
		buffer.writeBoolean(upload);
		buffer.writeBoolean(syncMetadata);
		buffer.writeBoolean(stopOnFailure);
		return true;
	}

	@Override
	public String toString() {
		String result = FileRedirectRequest.class.getName() + "{";
		result += "url=" + url;
		result += ", filename=" + filename;
		// The token is replaced by * so that logged requests don't show it.
		result += ", token=*";
		result += ", preScript=" + preScript;
		result += ", postScript=" + postScript;
		result += ", upload=" + upload;
		result += ", syncMetadata=" + syncMetadata;
		result += ", stopOnFailure=" + stopOnFailure;
		result += "}";
		return result;
	}
}
