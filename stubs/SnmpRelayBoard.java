// Stand-in for the SNMP relay boards (DAEnetIP1 / DAEnetIP2 boards: 2, 4, 8, 12 and 16 relays).
// An SNMP v1/v2c agent (SNMP4J) on 127.0.0.1:<port> that keeps every value SET (any OID),
// answers GETs of them and of the boards' check OIDs, ignores requests with another community,
// and prints each value set as "SET <oid> = <value>".
// Run (Java source launcher, snmp4j on the class path):
//   java -cp target/dist/AlvotroManager14.jar stubs/SnmpRelayBoard.java <port> <community>
//   e.g. java -cp ~/.m2/repository/org/snmp4j/snmp4j/3.9.7/snmp4j-3.9.7.jar stubs/SnmpRelayBoard.java 16100 private
// Point the board at it with IP:Port "127.0.0.1:<port>" and Password "<community>". Runs until killed.

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpRelayBoard {
    static final Map<OID, Variable> values = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String community = args[1];
        values.put(new OID("1.3.6.1.4.1.19865.1.1.1.0"), new OctetString("DAEnetIP2 stand-in")); // DAEnetIP2 check OID
        values.put(new OID("1.3.6.1.4.1.32111.1.3.4.9"), new Integer32(0));                      // DAEnetIP1 check OID
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port)));
        snmp.addCommandResponder(new CommandResponder() {
            public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> ev) {
                PDU req = ev.getPDU();
                if (req == null || !community.equals(new String(ev.getSecurityName()))) return; // wrong community: no answer
                if (req.getType() != PDU.GET && req.getType() != PDU.SET) return;
                boolean v1 = ev.getMessageProcessingModel() == MessageProcessingModel.MPv1;
                PDU resp = (PDU) req.clone();
                resp.setType(PDU.RESPONSE);
                for (int i = 0; i < resp.size(); i++) {
                    VariableBinding vb = resp.get(i);
                    if (req.getType() == PDU.SET) {
                        values.put(vb.getOid(), vb.getVariable());
                        System.out.println("SET ." + vb.getOid().toDottedString() + " = " + vb.getVariable());
                        System.out.flush();
                    } else if (values.containsKey(vb.getOid())) {
                        vb.setVariable(values.get(vb.getOid()));
                    } else if (v1) {
                        resp = (PDU) req.clone();
                        resp.setType(PDU.RESPONSE);
                        resp.setErrorStatus(PDU.noSuchName);
                        resp.setErrorIndex(i + 1);
                        break;
                    } else {
                        vb.setVariable(Null.noSuchObject);
                    }
                }
                try {
                    ev.getMessageDispatcher().returnResponsePdu(ev.getMessageProcessingModel(), ev.getSecurityModel(),
                            ev.getSecurityName(), ev.getSecurityLevel(), resp, ev.getMaxSizeResponsePDU(),
                            ev.getStateReference(), new StatusInformation());
                } catch (Exception e) {
                    System.err.println("response failed: " + e);
                }
                ev.setProcessed(true);
            }
        });
        snmp.listen();
        System.out.println("SNMP relay board stand-in on 127.0.0.1:" + port);
        System.out.flush();
        Thread.currentThread().join(); // until killed
    }
}
