/*
 * Signs outgoing request content with a locally held RSA key pair and verifies incoming signatures
 * with a separate RSA public key, both read from PEM files. Both file paths must be set and init()
 * called before createSignature or validateSignature, since those methods use the keys that init
 * loads into fields. Signatures are SHA1WithRSA over the UTF-8 bytes of a string and travel as
 * Base64 text.
 */
package net.fendaza.utils;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.KeyPair;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityUtil {

	private final static Logger logger = LoggerFactory.getLogger(SecurityUtil.class); 
	
	private final static String SIGNATURE_ALGORITHM = "SHA1WithRSA";
	
	/**
	 * These paths are set by the setters and read only by init(), so changing them has no effect
	 * until init runs again.
	 */
	private File privateKeyFile;
	private File ecPublicKeyFile;
	private KeyPair myKeyPair;
	private RSAPublicKey ecPublicKey;
	
	/**
	 * Registers the Bouncy Castle provider before PEMReader parses the files. The first file must
	 * hold a full key pair and the second an RSA public key, or the casts throw
	 * ClassCastException.
	 */
	public void init() throws IOException{
		Security.addProvider(new BouncyCastleProvider());
		try(FileReader reader = new FileReader(getPrivateKeyFile())){
			try(PEMReader pem = new PEMReader(reader)){
				this.myKeyPair = (KeyPair)pem.readObject();
			}
		}
		try(FileReader reader = new FileReader(getEcPublicKeyFile())){
			try(PEMReader pem = new PEMReader(reader)){
				this.ecPublicKey = (RSAPublicKey)pem.readObject();
			}
		}
	}
	
	private String createSignature(StringBuilder dataToSign) {
		try{
			// the signed data contains the credentials, so only its size is logged
			logger.debug("Data to sign: "+dataToSign.length()+" characters");
			logger.trace("My public key: "+new String(myKeyPair.getPublic().getEncoded()));
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initSign(this.myKeyPair.getPrivate());
			// The text is encoded as UTF-8, the same encoding the verifier uses, so both sides
			// hash the same bytes.
			byte[] bytes = dataToSign.toString().getBytes("utf-8");
			sig.update(bytes);
			byte[] signatureBytes = sig.sign();
			return new String(Base64.encode(signatureBytes));
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * The signed text is the method, the uuid and the flattened data joined with no separator. For
	 * example, method "BankInfo", uuid "u1" and data {"b":"2","a":"1"} give "BankInfou1a1b2", and
	 * the server must build the same string.
	 */
	public String createSignature(String method, String uuid, JsonObject data) {
		StringBuilder result = new StringBuilder();
		result.append(method);
		result.append(uuid);
		result.append(SerializerUtil.serialize(data));
	    return createSignature(result);
	}

	public File getPrivateKeyFile() {
		return privateKeyFile;
	}

	public void setPrivateKeyFile(File privateKeyFile) {
		this.privateKeyFile = privateKeyFile;
	}

	/**
	 * A false verify result is thrown inside the try, so it is caught as well. Every failure,
	 * whether bad Base64, a wrong key or a mismatch, is logged with its cause and ends as one
	 * RuntimeException with a fixed message.
	 */
	public void validateSignature(String signature, String serializedData) {
		try{
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(this.ecPublicKey);
			sig.update(serializedData.getBytes("utf-8"));
			byte[] signatureBytes = Base64.decode(signature);
			boolean res = sig.verify(signatureBytes);
			if(!res) throw new RuntimeException("Invalid signature.");
		}catch(Exception e){
			logger.warn("Failed to verify signature: "+e);
			throw new RuntimeException("Failed to verify signature.");
		}
	}

	public File getEcPublicKeyFile() {
		return ecPublicKeyFile;
	}

	public void setEcPublicKeyFile(File ecPublicKeyFile) {
		this.ecPublicKeyFile = ecPublicKeyFile;
	}

}
