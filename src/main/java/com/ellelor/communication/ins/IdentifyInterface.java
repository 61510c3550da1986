/*
 * An abstract base class whose methods all have empty bodies or return null or false. A subclass
 * therefore overrides only what it uses, and every other call does nothing. The methods cover
 * identifying and deciphering byte commands, firmware upgrade control, device info queries,
 * per-MAC connect state and command timeouts. No method keeps state, so nothing here depends on
 * call order.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.utils.FirmWare;

import java.util.List;

public abstract class IdentifyInterface {
	void setInsSetCallback(final InsCallback callback, String identity,
						   String username, BaseComm comm) {

	}

	void setInsSetCallback(final InsCallback callback, String identity,
						   String username, BaseComm comm,
						   BaseCommProtocol comProtocol, Context context) {

	}
	
	byte[] identify(byte type) {
		return null;
	};
	
	byte[] deciphering(byte[] cipheringContent, String randomBit, byte type) {
		return null;
	}

	String getCommandDescription(int i) {
		return null;
	}

	void haveNewDataForUpgrade(int type, int index, byte[] data) {
	}

    // --以下为查询连接信息
    public void queryInformation(DeviceInfoCallback callback) {

    }

	public void stopUpdate() {

	}

	public void startUpdate() {

    }
    public void setFirmWare(FirmWare f, List<byte[]> firmwareByteList) {

	}

	public void setInfo(List<Byte> info) {

	}

	/**
	 * Returns false for any MAC until a subclass overrides it; setCurrentState stores nothing
	 * here.
	 */
	public boolean getCurrentState(String macAdress){
		return false;
	}

	public void setCurrentState(String macAdress,boolean canConnect){

	}

    /**
     * The type varargs may be empty, and this default ignores every argument.
     */
    void startTimeout(int commandSequence, long timeout, int... type){

    }

    void stopTimeout(int commandSequence){

    }
}
