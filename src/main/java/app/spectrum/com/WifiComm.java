/*
 * Builds ASCII command strings for a dispensing machine and writes them through the TCPclient held
 * in networktask. SendCommand picks a sending pattern by command code and calls createCommand to
 * encode the code and any arguments. It then passes each piece to doCommand, which tries doSend
 * twice and throws if both attempts fail. doSend records the outcome in the static status and
 * statusMessage fields, and SendCommand catches any failure and records it the same way, so
 * callers read those fields instead of catching exceptions. Numbers are written as digit
 * characters, with hex digits a to f turned into the six characters that follow '9'.
 */
package app.spectrum.com;

import java.io.IOException;

import sce.usblibrary.AAUSBService;

public class WifiComm {

    /**
     * Shared by all instances: 0 after the last successful write, and -1 after any failure caught
     * by doSend or SendCommand.
     */
    private static int status;
    private static String statusMessage = "";
    private AAUSBService usbService;
    TCPclient networktask;

    /**
     * Holds the last string SendCommand passed to doCommand as the command. For split commands
     * this is only the two-character code, not the payload. It is reset to empty at the start of
     * each call.
     */
    public static String currentCommandData;

    public void SetUSBService(AAUSBService usbService) {
        this.usbService = usbService;
    }

    /**
     * Does nothing until SetUSBService has supplied a service. Command writes go through
     * networktask, not through this service.
     */
    public void ClearBuffer() {
        if (usbService != null) {
            usbService.clearBuffer();
        }
    }

    public static final int COMMAND_TIMEOUT = 2000;
    public static final int MAX_COMMAND_TIMEOUT = 15 * 60 * 1000;


    public static final int SCE_CMD_AutomaticDispense = 1;
    public static final int SCE_CMD_Manual = 2;
    public static final int SCE_CMD_CanSelection = 3;
    public static final int SCE_CMD_AutoPurgeRecycle = 4;
    public static final int SCE_CMD_ValveOpen = 5;
    public static final int SCE_CMD_ValveClose = 6;
    public static final int SCE_CMD_TurnTableMotorOn = 7;
    public static final int SCE_CMD_StirringMotorOn = 8;
    public static final int SCE_CMD_StepperMotorOnClockWise = 9;
    public static final int SCE_CMD_StepperMotorOnAntiClockWise = 10;
    public static final int SCE_CMD_StirringMotorOff = 11;
    public static final int SCE_CMD_StepperMotorOff = 12;
    public static final int SCE_CMD_AutoPurgingDispense = 13;
    public static final int SCE_CMD_SmartPurgingRecycle = 14;
    public static final int SCE_CMD_SmartPurgingDispense = 15;
    public static final int SCE_CMD_NozzleCleaning = 16;
    public static final int SCE_CMD_AgitationTime = 17;
    public static final int SCE_CMD_EmergencyStop = 19;
    public static final int SCE_CMD_ProgramStartLastCondition = 20;
    public static final int SCE_CMD_JumpToInitialCondition = 21;
    public static final int SCE_CMD_CalibrationDispense = 22;
    public static final int SCE_CMD_TurnTableMotorOff = 23;
    public static final int SCE_CMD_CheckCanPresent = 24;
    public static final int SCE_CMD_ChipVersion = 25;
    public static final int SCE_CMD_ProductType = 26;
    public static final int SCE_CMD_GetCylinderPosition = 27;
    public static final int SCE_CMD_SetProductType = 28;
    public static final int SCE_CMD_TurnTableMotorReverse = 35;
    public static final int SCE_CMD_EnableClose = 36;
    public static final int SCE_CMD_RemoveCan = 30;
    public static final int SCE_CMD_ResetMachine = 62;
    public static final int SCE_CMD_DispensingStart = 81;
    public static final int SCE_CMD_DispensingStop = 82;
    public static final int SCE_CMD_MovingNextCan = 83;

    /**
     * Exceptions from encoding (unparsable numbers, too few arguments), from the sleeps, or from
     * two failed writes are all caught here, so this method never throws. A code that matches no
     * branch sends nothing and leaves currentCommandData empty.
     */
    public void SendCommand(int command, final String... commandData) {

        currentCommandData = "";

        try {
            if ((command == SCE_CMD_ResetMachine) || (command == SCE_CMD_DispensingStart)
                    || (command == SCE_CMD_DispensingStop) || (command == SCE_CMD_RemoveCan)) {
                currentCommandData = createCommand(command);
                doCommand(currentCommandData);
            } else if (command == SCE_CMD_ProgramStartLastCondition
                    || command == SCE_CMD_EmergencyStop
                    || command == SCE_CMD_JumpToInitialCondition) {
                currentCommandData = createCommand(command);
                doCommand(currentCommandData);
            } else if (command == SCE_CMD_Manual) {
                currentCommandData = createCommand(command);
                doCommand(currentCommandData);
                // Manual is the only argument-less command that is followed by a 50 ms pause after
                // sending.
                Thread.sleep(50);
            } else if ((command == SCE_CMD_TurnTableMotorOff)
                    || (command == SCE_CMD_CheckCanPresent)
                    || (command == SCE_CMD_TurnTableMotorOn) || (command == SCE_CMD_ValveOpen)
                    || (command == SCE_CMD_ValveClose) || (command == SCE_CMD_NozzleCleaning)
                    || (command == SCE_CMD_StirringMotorOn) || (command == SCE_CMD_StepperMotorOnClockWise)
                    || (command == SCE_CMD_StepperMotorOnAntiClockWise) || (command == SCE_CMD_StirringMotorOff)
                    || (command == SCE_CMD_StepperMotorOff) || (command == SCE_CMD_ChipVersion)
                    || (command == SCE_CMD_ProductType) || (command == SCE_CMD_GetCylinderPosition)
                    || (command == SCE_CMD_SetProductType) || (command == SCE_CMD_TurnTableMotorReverse)
                    || (command == SCE_CMD_EnableClose)) {
                currentCommandData = createCommand(command);
                doCommand(currentCommandData);
            } else if (command == SCE_CMD_AutomaticDispense || command == SCE_CMD_CanSelection
                    || command == SCE_CMD_AutoPurgeRecycle || command == SCE_CMD_AutoPurgingDispense
                    || command == SCE_CMD_SmartPurgingRecycle || command == SCE_CMD_SmartPurgingDispense
                    || command == SCE_CMD_AgitationTime || command == SCE_CMD_CalibrationDispense) {

                // The arguments are encoded after the two-digit code. For example, AgitationTime
                // with "5" and "20" gives "17" + "05" + "14" = "170514".
                String createdCommandData = createCommand(command, commandData);

                // All three branches send the code and the payload as two separate writes 50 ms
                // apart. The only exception is a bare "03", which goes as a single write.
                if (createdCommandData.startsWith("01") || createdCommandData.startsWith("22")) {
                    {
                        String code = createdCommandData.substring(0, 2); //command code
                        String payload = createdCommandData.substring(2); //for rest

                        currentCommandData = code;
                        doCommand(currentCommandData);


                        Thread.sleep(50);

                        doCommand(payload);
                    }
                }
                else if (createdCommandData.equals("03")) {
                    // CanSelection whose argument appended nothing has no payload, so only the
                    // code is sent.
                    currentCommandData = createdCommandData;
                    doCommand(currentCommandData);
                }
                else {

                    String code = createdCommandData.substring(0, 2); //command code
                    String payload = createdCommandData.substring(2); //for rest

                    currentCommandData = code;
                    doCommand(currentCommandData);


                    Thread.sleep(50);

                    doCommand(payload);
                }
            }

        } catch (Exception e) {
            // This block is also reached when doCommand gives up after its retry. In that case the
            // doSend error text, which already starts with "Error: ", gets the prefix a second
            // time.
            status = -1;
            statusMessage = "Error: " + e.getMessage();
        }
    }

    private String createCommand(int command) {
        // Argument-less commands are just their two-digit code: 62 gives "62" and 5 gives "05".
        return IntegerToByte(command);
    }

    private String createCommand(int command, String... commandData) {

        String newCommandData = IntegerToByte(command);

        // Calibration carries an extra 18th argument placed straight after the code. A
        // one-character value is left-padded with a zero, so "7" becomes "07". With 17 or fewer
        // arguments this field is skipped.
        if (command == SCE_CMD_CalibrationDispense && commandData.length > 17) {
            if (commandData[17].length() == 1) {
                newCommandData += "0" + commandData[17]; // put more 0 to get two digit
            } else {
                newCommandData += commandData[17];
            }
        }
        if (command == SCE_CMD_AutomaticDispense || command == SCE_CMD_CalibrationDispense) {
            // Sixteen values are encoded, each six characters wide. AutomaticDispense therefore
            // yields 2 + 96 + 2 = 100 characters, and CalibrationDispense with its extra field
            // yields 102. Fewer than 17 arguments throws, which ends the command.
            for (int i = 0; i < 16; i++) { //6 digit hex
                newCommandData += IntegerToHex(Integer.parseInt(commandData[i]));
            }

            //hex
            String s = Integer.toHexString(Integer.parseInt(commandData[16]));
            // Hex digits a to f are mapped to ':' through '?', so each character equals '0' plus
            // the digit's value. For example, 255 becomes "??".
            s = s.replace("A", ":");
            s = s.replace("B", ";");
            s = s.replace("C", "<");
            s = s.replace("D", "=");
            s = s.replace("E", ">");
            s = s.replace("F", "?");
            s = s.replace("a", ":");
            s = s.replace("b", ";");
            s = s.replace("c", "<");
            s = s.replace("d", "=");
            s = s.replace("e", ">");
            s = s.replace("f", "?");
            // Values 0 to 255 give exactly two characters. Larger values are not truncated and
            // make the string longer.
            newCommandData += padLeft(s, 2, '0'); //mix code dispens in hex

        } else if (command == SCE_CMD_CanSelection) {
            if (commandData[0] != "") {
                newCommandData += commandData[0];
            }
        } else if (command == SCE_CMD_AutoPurgeRecycle || command == SCE_CMD_AutoPurgingDispense
                || command == SCE_CMD_SmartPurgingDispense || command == SCE_CMD_SmartPurgingRecycle) {
            // The first argument is appended unchanged.
            newCommandData += commandData[0];

        } else if (command == SCE_CMD_AgitationTime) {
            for (int i = 0; i < 2; i++) { //2 digit hex
                newCommandData += IntegerToSingleHex(Integer.parseInt(commandData[i]));
            }

            //hex
            String s = "";
            s = s.replace("A", ":");
            s = s.replace("B", ";");
            s = s.replace("C", "<");
            s = s.replace("D", "=");
            s = s.replace("E", ">");
            s = s.replace("F", "?");
            s = s.replace("a", ":");
            s = s.replace("b", ";");
            s = s.replace("c", "<");
            s = s.replace("d", "=");
            s = s.replace("e", ">");
            s = s.replace("f", "?");
            newCommandData += s;
        }
        return newCommandData;
    }

    /**
     * Retries once on failure. If the second attempt also fails, an exception ends the command.
     */
    private void doCommand(String commandData) {
        // The second doSend runs only when the first one returns false. The exception message is
        // the error text that the failing doSend stored.
        if (!doSend(commandData) && !doSend(commandData)) {
            throw new IllegalStateException(statusMessage);
        }
    }

    private boolean doSend(String commandData) {
        boolean ok = false;
        try {
            write(commandData);
            status = 0;
            statusMessage = "Success";
            ok = true;

        } catch (Exception e) {
            status = -1;
            statusMessage = "Error: " + e.toString();
        }
        // Every attempt, successful or not, is printed along with the data it sent.
        System.out.println(statusMessage + ": Data= " + commandData);
        return ok;
    }

    private void write(final String data) throws IOException {
        networktask.write(data);
    }


    private String IntegerToByte(int Number) {
        // Emits the tens and units as characters counted up from '0'. Values 0 to 99 give two
        // decimal digits, so 17 gives "17". From 100 upward, the tens character goes past '9'.
        int UnityDigit = Number % 10;
        int TenDigit = Number / 10;
        String NumberAscii = String.valueOf((char) (TenDigit + 48)) + String.valueOf((char) (UnityDigit + 48));
        return NumberAscii;
    }

    private String IntegerToHex(int Number) {
        // Uses the same digit mapping as createCommand, padded to six characters: 255 gives
        // "0000??" and 4096 gives "001000". Negative numbers give eight characters from their
        // two's-complement form.
        String s = Integer.toHexString(Number);
        s = s.replace("A", ":");
        s = s.replace("B", ";");
        s = s.replace("C", "<");
        s = s.replace("D", "=");
        s = s.replace("E", ">");
        s = s.replace("F", "?");
        s = s.replace("a", ":");
        s = s.replace("b", ";");
        s = s.replace("c", "<");
        s = s.replace("d", "=");
        s = s.replace("e", ">");
        s = s.replace("f", "?");
        s = padLeft(s, 6, '0');
        return s;
    }

    private String IntegerToSingleHex(int Number) {
        // Two-character variant used for the AgitationTime arguments; 20 gives "14".
        String s = Integer.toHexString(Number);
        s = s.replace("A", ":");
        s = s.replace("B", ";");
        s = s.replace("C", "<");
        s = s.replace("D", "=");
        s = s.replace("E", ">");
        s = s.replace("F", "?");
        s = s.replace("a", ":");
        s = s.replace("b", ";");
        s = s.replace("c", "<");
        s = s.replace("d", "=");
        s = s.replace("e", ">");
        s = s.replace("f", "?");
        s = padLeft(s, 2, '0');
        return s;
    }

    public String IntegerToSingleHex4Digits(int Number) {
        // Four-character variant; 300 is hex "12c", which becomes "012<".
        String s = Integer.toHexString(Number);
        s = s.replace("A", ":");
        s = s.replace("B", ";");
        s = s.replace("C", "<");
        s = s.replace("D", "=");
        s = s.replace("E", ">");
        s = s.replace("F", "?");
        s = s.replace("a", ":");
        s = s.replace("b", ";");
        s = s.replace("c", "<");
        s = s.replace("d", "=");
        s = s.replace("e", ">");
        s = s.replace("f", "?");
        s = padLeft(s, 4, '0');
        return s;
    }

    private String padLeft(String inputString, int length, char padCharacter) {
        // Right-aligns the text with spaces in a field of the given width, then turns every space
        // into the pad character. Text that is already at least as long as the width comes back
        // unchanged.
        String paddedText = String.format("%1$" + length + "s", inputString);
        return paddedText.replace(' ', padCharacter);
    }

}
