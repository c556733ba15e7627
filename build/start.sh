#!/bin/bash
# Starts the program: the stand-in backend on 127.0.0.1, then MainApp and the manifest's launcher
# under Robolectric (src/test/kotlin/id/co/melmeria/connect/Start.kt); prints the texts of the
# screen and writes target/screen.png.
# Usage: build/start.sh [deep link | activity class] [step ...]
#   e.g. build/start.sh tconn://landing?id=081234567890
#        build/start.sh "" type:etPhoneNumber=081234567890 click:btnLogin type:etPassword=rahasia123 click:btnVerify
# Steps: type:<view id>=<text> ('_' for spaces)  click:<view id>  item:<list id>=<position>[/<view id>] (negative: from the end)  back  ok (the dialog's button)
#        wait:<ms>  open:<deep link | activity class>  done:<field id> (the keyboard's Done action)
#        sms (types the code of the stand-in backend's last SMS, which it prints, on the OTP keypad)
#        pick:<file name> (answers the app's file pick with a small file of that name; .png a picture, else a PDF)
#        push:<key>=<value>,... (the push server's data message, '_' for spaces; the notifications are printed)
#        band:<advertise|steps|heartRate|bloodPressure|shake|sync>  printer:<discover|pair>
#        call:<phone or id>[=video]  hangup   (a second account calls the signed-in user, whose SDK is signed in)
# START_BAND=steps=4321,heartRate=72,battery=80 installs the smart band stand-in with those values.
# START_LAMP=1 starts the smart-home device stand-in (phone on its hotspot); lamp:<code> presses a remote button at it.
# START_PEER=MR0000002 makes that app user the other person of a chat: peer:login (after the app user's chat signed in),
#   peer:say=<text> ('_' for spaces), peer:file=<name> (.png a picture, else a PDF), peer:accept (she accepts her group invitations); what she receives is printed.
# START_PRINTER=on (or name=MPT-II,address=00:11:22:33:44:56,pin=0000) installs the receipt printer stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
TARGET="${1:-}"
shift || true
STEPS="$*"
OFFLINE=-o
[ -d "${HOME}/.m2/repository/org/robolectric/android-all" ] || OFFLINE=
mvn -B $OFFLINE -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dstart.target=$TARGET" "-Dstart.steps=$STEPS" "-Dstart.band=${START_BAND:-}" "-Dstart.lamp=${START_LAMP:-}" "-Dstart.printer=${START_PRINTER:-}" "-Dstart.peer=${START_PEER:-}" 2>&1 | grep -v '^\[Robolectric\] WARN\|^WARNING: \|^SLF4J'
