package sce.usblibrary;

public class MachineComm {
    public static final int MAX_COMMAND_TIMEOUT = 900000;
    public static final int COMMAND_TIMEOUT = 2000;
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
    public static final int SCE_CMD_RemoveCan = 30;
    public static final int SCE_CMD_ResetMachine = 62;
    public static final int SCE_CMD_TurnTableMotorReverse = 35;
    public static final int SCE_CMD_EnableClose = 36;
    public static final int SCE_CMD_DispensingStart = 81;
    public static final int SCE_CMD_DispensingStop = 82;
    public static final int SCE_CMD_MovingNextCan = 83;

    public static String currentCommandData;
    private AAUSBService usbService;
    /**
     * Static, so every instance shares and overwrites the same status.
     */
    private static String lastStatus = "";

    public void SetUSBService(AAUSBService service) {
        usbService = service;
    }
    private String commandCode(int command) {
        return toTwoDigitCode(command);
    }
    public void ClearBuffer(){
        if (usbService != null) {
            usbService.clearBuffer();
        }
    }
    /**
     * Hex digits a to f become the six ASCII characters after '9', so each digit is '0' plus its
     * value. For example, 300 gives "12c", then "12<", padded to "012<". Wider values are kept
     * whole.
     */
    public String IntegerToSingleHex4Digits(int hex) { return padLeft(Integer.toHexString(hex).replace("A", ":").replace("B", ";").replace("C", "<").replace("D", "=").replace("E", ">").replace("F", "?").replace("a", ":").replace("b", ";").replace("c", "<").replace("d", "=").replace("e", ">").replace("f", "?"), 4, '0'); }
    private String buildCommand(int command, String... args) {
        // Build command string according to rules
        StringBuilder commandData = new StringBuilder(commandCode(command));

        // SCE_CMD_CalibrationDispense: args[17] (if present) is appended as two digits
        if (command == SCE_CMD_CalibrationDispense && args.length > 17) {
            // For calibration this field sits right after the code, before the sixteen values. For
            // example, "5" becomes "05", and longer values go in unchanged.
            String manualMode = args[17];
            if (manualMode.length() == 1) {
                commandData.append("0").append(manualMode);
            } else {
                commandData.append(manualMode);
            }
        }
        // SCE_CMD_AutomaticDispense or SCE_CMD_CalibrationDispense: 16 six-hex-digit args + 1 two-hex-digit arg
        if (command == SCE_CMD_AutomaticDispense || command == SCE_CMD_CalibrationDispense) {
            // Needs at least 17 args. Each of args[0] to args[15] takes six characters and
            // args[16] takes two, so the payload after the code is 98 characters when the values
            // fit.
            for (int i = 0; i < 16; i++) {
                commandData.append(toHex6(Integer.parseInt(args[i])));
            }
            // 1 two-hex-digit arg at the end
            String commandVelo = Integer.toHexString(Integer.parseInt(args[16])).replace("A", ":").replace("B", ";").replace("C", "<").replace("D", "=").replace("E", ">").replace("F", "?").replace("a", ":").replace("b", ";").replace("c", "<").replace("d", "=").replace("e", ">").replace("f", "?");
            // Values above 255 give more than two characters and are kept whole, which shifts
            // everything after them.
            commandData.append(padLeft(commandVelo, 2, '0'));
        }
        // SCE_CMD_CanSelection: 1 String arg (NO padding)
        else if (command == SCE_CMD_CanSelection) {
            if (args[0] != ""){ commandData.append(args[0]); }  // Add string directly as-is
        }
        // SCE_CMD_AutoPurgeRecycle, SCE_CMD_AutoPurgingDispense, SCE_CMD_SmartPurgingDispense, SCE_CMD_SmartPurgingRecycle: 1 String arg
        else if (command == SCE_CMD_AutoPurgeRecycle || command == SCE_CMD_AutoPurgingDispense || command == SCE_CMD_SmartPurgingDispense || command == SCE_CMD_SmartPurgingRecycle) {
            commandData.append(args[0]); // Add string directly as-is
        }
        // SCE_CMD_AgitationTime: 2 String args to be converted to hex digits
        else if (command == SCE_CMD_AgitationTime) {
            // Convert first two string arguments to hexadecimal and add to command string
            commandData.append(toHex2(Integer.parseInt(args[0])));
            commandData.append(toHex2(Integer.parseInt(args[1])));

            // Empty suffix, mapped the same way as the hex digits
            String str = "";
            str = str.replace("A", ":").replace("B", ";").replace("C", "<").replace("D", "=").replace("E", ">").replace("F", "?");
            str = str.replace("a", ":").replace("b", ";").replace("c", "<").replace("d", "=").replace("e", ">").replace("f", "?");

            commandData.append(str);
        }
        return commandData.toString();
    }

    private String toTwoDigitCode(int command) {
        // Gives two decimal digits only for 0 to 99. For example, 7 gives "07" and 62 gives "62",
        // while 100 would give ":0".
        int tens = command / 10;
        int units = command % 10;

        char firstDigit = (char)(tens + '0');
        char secondDigit = (char)(units + '0');

        return String.valueOf(firstDigit) + String.valueOf(secondDigit);
    }
    /**
     * Same digit mapping as the other hex helpers. For example, 26 gives "1a", then "1:".
     */
    private String toHex2(int val){
        String temp = Integer.toHexString(val).replace("A", ":").replace("B", ";").replace("C", "<").replace("D", "=").replace("E", ">").replace("F", "?").replace("a", ":").replace("b", ";").replace("c", "<").replace("d", "=").replace("e", ">").replace("f", "?");
        return padLeft(temp, 2, '0');
    }

    private String toHex6(int val){
        String temp = Integer.toHexString(val).replace("A", ":").replace("B", ";").replace("C", "<").replace("D", "=").replace("E", ">").replace("F", "?").replace("a", ":").replace("b", ";").replace("c", "<").replace("d", "=").replace("e", ">").replace("f", "?");
        // Values above 0xFFFFFF exceed six characters. Negative values give eight, since
        // Integer.toHexString prints the two's-complement form.
        return padLeft(temp, 6, '0');
    }

    private String padLeft(String str, int length, char padChar) {
        // Pads on the left with spaces, then turns every space into padChar. A string already
        // longer than length is returned whole and never truncated.
        return String.format("%1$" + length + "s", str).replace(' ', padChar);
    }

    private boolean tryWrite(String data){
        try{
            writeData(data);
            lastStatus = "Success";
            System.out.println(lastStatus + ": Data= " + data);
            return true;
        } catch (Exception e) {
            lastStatus = "Error: " + e.toString();
            System.out.println(lastStatus + ": Data= " + data);
            return false;
        }
    }

    // Sends the data, retrying once on failure
    private void sendWithRetry(String data) {
        // Makes at most two attempts. A second failure is recorded in lastStatus and the console
        // line, then thrown, so the rest of the frame is not sent.
        if (!tryWrite(data) && !tryWrite(data)) {
            throw new IllegalStateException(lastStatus);
        }
    }

    /**
     * With no service set this does nothing, so tryWrite still records "Success".
     */
    private void writeData(String data) { if (usbService != null) usbService.write(data); }

    public void SendCommand(int command, String... parameters) {
        // Stays empty for codes no branch handles, such as SCE_CMD_MovingNextCan, which send
        // nothing. Otherwise it holds only the first write, not the remainder.
        currentCommandData = ""; // reset
        // The whole command is built before any write, so a bad number or too few parameters
        // throws before anything is sent. That error, or a write that failed twice, ends the
        // command there and only reaches lastStatus; the caller's reply timer reports it.
        try {
            // Handle simple commands with no parameters
            if (command == SCE_CMD_RemoveCan || command == SCE_CMD_ResetMachine || command == SCE_CMD_TurnTableMotorReverse || command == SCE_CMD_EnableClose || command == SCE_CMD_DispensingStart || command == SCE_CMD_DispensingStop) {
                currentCommandData = commandCode(command);
                sendWithRetry(currentCommandData);
                return;
            }
            // Handle commands with no parameters
            else if (command == SCE_CMD_ValveOpen || command == SCE_CMD_ValveClose || command == SCE_CMD_TurnTableMotorOn || command == SCE_CMD_StirringMotorOn || command == SCE_CMD_StepperMotorOnClockWise || command == SCE_CMD_StepperMotorOnAntiClockWise || command == SCE_CMD_StirringMotorOff || command == SCE_CMD_StepperMotorOff || command == SCE_CMD_NozzleCleaning || command == SCE_CMD_TurnTableMotorOff || command == SCE_CMD_CheckCanPresent || command == SCE_CMD_ChipVersion || command == SCE_CMD_ProductType || command == SCE_CMD_GetCylinderPosition || command == SCE_CMD_SetProductType) 
            {
                // No parameters needed
                currentCommandData = commandCode(command);
                sendWithRetry(currentCommandData);
                return;
            }
            // Handle Manual command: code only, followed by a 50ms delay
            else if (command == SCE_CMD_Manual) {
                String manualCommand = commandCode(command);
                currentCommandData = manualCommand;
                sendWithRetry(currentCommandData);
                // The pause runs only after the code has been sent.
                Thread.sleep(50);
                
                return;
            }
            // Handle control commands with no parameters
            else if (command == SCE_CMD_EmergencyStop || command == SCE_CMD_ProgramStartLastCondition || command == SCE_CMD_JumpToInitialCondition) {
                currentCommandData = commandCode(command);
                sendWithRetry(currentCommandData);
                return;
            }
            // Handle commands with parameters
            else if (command == SCE_CMD_AutomaticDispense ||    // 1
                     command == SCE_CMD_CanSelection ||         // 3
                     command == SCE_CMD_AutoPurgeRecycle ||    // 4
                     command == SCE_CMD_AutoPurgingDispense ||  // 13
                     command == SCE_CMD_SmartPurgingRecycle ||  // 14
                     command == SCE_CMD_SmartPurgingDispense || // 15
                     command == SCE_CMD_AgitationTime ||        // 17
                     command == SCE_CMD_CalibrationDispense) {  // 22
                // Generate the complete command string first
                String frame = buildCommand(command, parameters);

                // Split command: first 2 digits, then the rest
                if (frame.startsWith("01") || frame.startsWith("22")) {
                    // First 2 digits are send alone
                    String code = frame.substring(0, 2);    // First 2 digits alone
                    // The two-digit code goes out as its own write and the rest follows 50 ms
                    // later. An interrupt during the pause leaves only the code sent.
                    String payload = frame.substring(2);      // Remaining digits
                    currentCommandData = code;
                    sendWithRetry(currentCommandData);

                    // 50ms delay
                    Thread.sleep(50);
                    
                    // Send remaining part
                    sendWithRetry(payload);
                } 
                else if (frame.equals("03")){
                    // A can selection that appended nothing builds to exactly "03". It is sent
                    // once, whole, so no empty remainder is written.
                    currentCommandData = frame;
                    sendWithRetry(frame);
                }
                else {
                    // All other commands: first 2 digits alone + remaining
                    String code = frame.substring(0, 2);    // First 2 digits alone
                    String payload = frame.substring(2);      // Remaining digits
                    currentCommandData = code;
                    sendWithRetry(currentCommandData);

                    // 50ms delay
                    Thread.sleep(50);
                    
                    // Send remaining part
                    sendWithRetry(payload);
                }
                return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            lastStatus = "Error: " + e.getMessage();
        } catch (Exception e) {
            lastStatus = "Error: " + e.getMessage();
        }
    }
}
