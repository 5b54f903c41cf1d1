package bg.alvotro.AlvotroManager14.Main;

import java.net.InetAddress;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP v1 GET / SET of one value on the SNMP relay boards (SNMP4J).
 * Short timeout: the calls block the board's timer loop.
 */
public class MYSNMP
{
	private static final int Timeout = 500;	// ms
	private static final int Retries = 0;

	/**
	 * Sends one request and returns the board's response, or null when
	 * the board does not answer or answers with an error
	 */
	private PDU Send(String ip, int port, String community, int pduType, VariableBinding vb)
	{
		Snmp snmp = null;
		try {
			snmp = new Snmp(new DefaultUdpTransportMapping());
			snmp.listen();
			CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress(InetAddress.getByName(ip), port), new OctetString(community));
			target.setVersion(SnmpConstants.version1);
			target.setTimeout(Timeout);
			target.setRetries(Retries);
			PDU pdu = new PDU();
			pdu.setType(pduType);
			pdu.add(vb);
			PDU response = snmp.send(pdu, target).getResponse();
			if (response == null || response.getErrorStatus() != PDU.noError || response.size() < 1) return null;
			return response;
		} catch (Exception e) {
			return null;
		} finally {
			if (snmp != null) try { snmp.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Returns the value of the OID as a string, or null on no answer / error
	 */
	public String SNMP_GET(String ip, int port, String oid, String community)
	{
		PDU response = Send(ip, port, community, PDU.GET, new VariableBinding(new OID(oid)));
		if (response == null) return null;
		return response.get(0).getVariable().toString();
	}

	/**
	 * Sets the OID to value; type is the ASN.1 tag (2 INTEGER, 4 OCTET STRING).
	 * Returns 1 when the board accepted it, else 0
	 */
	public int SNMP_SET(String ip, int port, String oid, byte type, String value, String community)
	{
		Variable var;
		try {
			var = (type == 4) ? new OctetString(value) : new Integer32(Integer.parseInt(value.trim()));
		} catch (NumberFormatException e) {
			return 0;
		}
		return (Send(ip, port, community, PDU.SET, new VariableBinding(new OID(oid), var)) == null) ? 0 : 1;
	}
}
