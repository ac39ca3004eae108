#!/usr/bin/env python3
"""Writes the vendor server stand-in's small update data into stubs/server/data/.

Each folder becomes one update archive (the server zips it at request time):
  data/dddata/  -> GET /dddata.zip  (downloaded off Wi-Fi, unpacked into filesDir/dddata)
  data/iidata6/ -> GET /iidata6.zip (downloaded on Wi-Fi, unpacked into filesDir/zzdata)
Each holds index.dat (the data file names, one a line), ccounter.dat (the entry count, no newline)
and db<prefix>.zdata files in the format app/calls/BinaryCallReader.java reads:
  "ZI", record count (4 bytes little-endian), mode byte, then the records.
  mode 1: number (4 bytes LE) + value byte; number = the digits after the first three.
  mode 2: station (4 bytes LE) + anchor byte + trailing byte, see station_anchor().
ScreeningService looks up a number's digits (no '+') first in dddata/db<first 3 digits>.zdata, then
in zzdata/db<first 6, 5, 4 or 3 digits>.zdata (the longest prefix whose file exists).
A found value "1c" blocks with category c, "2c" allows with category c.

Numbers listed (number, verdict, category, archive / file):
  +4915112345678  blocked  3  dddata.zip  db491.zdata     (mode 2)
  +4915112345670  allowed  5  dddata.zip  db491.zdata     (mode 2)
  +4915112345678  blocked  3  iidata6.zip db491511.zdata  (mode 2)
  +4915118765432  blocked  8  iidata6.zip db491511.zdata  (mode 2)
  +493012345678   blocked  6  iidata6.zip db4930.zdata    (mode 1)
  +493087654321   allowed  7  iidata6.zip db4930.zdata    (mode 1)
"""
import os
import struct

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")


def station_anchor(digits):
    """Station and anchor of a number's digits (no '+'), as BinaryCallReader computes them."""
    rest = digits[:14][3:]
    station = int(rest[:9])
    if len(rest) < 10:
        anchor = 0
    elif len(rest) < 11:
        anchor = 100 if rest[-1] == "0" else int(rest[-1])
    else:
        last2 = rest[-2:]
        anchor = 200 if last2 == "00" else (int("10" + last2[1]) if last2[0] == "0" else int(last2))
    return station, anchor


def trailing(blocked, category):
    """The trailing byte that reads back as "1<category>" (blocked) or "2<category>" (allowed)."""
    return 100 + category * 10 if blocked else category


def mode1_value(blocked, category):
    """The value byte of a mode 1 record: read back as its decimal text."""
    return (10 if blocked else 20) + category


def zdata(mode, records):
    out = b"ZI" + struct.pack("<i", len(records)) + bytes([mode])
    for number, blocked, category in records:
        if mode == 1:
            out += struct.pack("<i", int(number[:14][3:])) + struct.pack("<b", mode1_value(blocked, category))
        else:
            station, anchor = station_anchor(number)
            out += struct.pack("<i", station) + bytes([anchor, trailing(blocked, category)])
    return out


ARCHIVES = {
    "dddata": {
        "db491.zdata": (2, [("4915112345678", True, 3), ("4915112345670", False, 5)]),
    },
    "iidata6": {
        "db491511.zdata": (2, [("4915112345678", True, 3), ("4915118765432", True, 8)]),
        "db4930.zdata": (1, [("493012345678", True, 6), ("493087654321", False, 7)]),
    },
}


def main():
    for folder, files in ARCHIVES.items():
        path = os.path.join(DATA, folder)
        os.makedirs(path, exist_ok=True)
        count = 0
        for name, (mode, records) in files.items():
            with open(os.path.join(path, name), "wb") as f:
                f.write(zdata(mode, records))
            count += len(records)
        with open(os.path.join(path, "index.dat"), "w") as f:
            f.write("".join(name + "\n" for name in files))
        # AutoUpdateService parses the whole file as a number: no newline.
        with open(os.path.join(path, "ccounter.dat"), "w") as f:
            f.write(str(count))


if __name__ == "__main__":
    main()
