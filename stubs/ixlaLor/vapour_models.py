#!/usr/bin/env python3
# STAND-IN for the external vapour models PEARL, OPS and SWAP (OPS409.exe, Pearlmodel.exe,
# Swap3234.exe). It is NOT the real programs: it computes hourly air concentrations and crop
# residues from the input files BROWSE writes, with its own simple formula below, and writes
# the marker files and outputs in the formats the ixlaLor parsers read.
#
# Usage: <program> <run>   (in the working folder; stdin is not read)
#   indoor  (<run>.prl exists): reads <run>.prl, writes <run>.out
#   outdoor (otherwise):        reads <run>.ops, <run>.cmp, <run>.tmp, <METFILENAME>.met,
#                               writes <run>_z1.tim, <run>_z2.tim, <run>_1.out
#
# Formula (t in hours, t_a = application time, dose in kg/ha):
#   k_vol  = min(K_VOL_MAX, K_VOL * PREVAPREF)                       per hour (PREVAPREF in Pa)
#   k      = k_vol + ln2/(24*DT50PENCRP) + ln2/(24*DT50TRACRP)        crop applications (AppCrpLAI)
#          = k_vol + ln2/(24*DT50REF)                                  soil applications (AppSolSur)
#   M(t)   = sum over applications with t >= t_a of dose/1e4 * F * exp(-k*(t - t_a))   kg/m2
#            (F = FRACOVCRPINP for crop applications, 1 for soil applications)
#   C(t)   = k_vol * M(t) * 1e9 * FIELDSIZE / (3600 * WINDSPEED * MIXING_HEIGHT)         ug/m3, field centre
#   edge   = EDGE_FACTOR * C(t), the same in all 8 zone-1 directions
#   AmaCrp = the M(t) terms of the crop applications only                                kg/m2
# Indoor (application on 02-Jul-2012 at app_time, DOSE from <run>.prl, F = 1):
#   k      = k_vol + ln2/(24*DT50PenCrp_SUB_1) + ln2/(24*DT50TraCrp_SUB_1)  (k_vol from PreVapRef_SUB_1)
#   ConAir = k_vol * M(t) * AreaGlh / (VolGlh * (CofRatVenAir + ln2/(24*DT50TraAir_SUB_1)))    kg/m3
# The .tim row of hour h (1-24, hour-ending) holds C at the middle of that hour, t = h - 0.5;
# the .out lines hold values at the stamped time.

import math
import os
import sys
import time
from datetime import datetime, timedelta

# Formula constants of the stand-in (not from PEARL or OPS)
K_VOL = 10.0             # volatilisation rate per hour per Pa of vapour pressure
K_VOL_MAX = 0.1          # upper limit of the volatilisation rate, per hour
MIXING_HEIGHT = 50.0     # m, height of the air box above the field
EDGE_FACTOR = 0.5        # zone-1 (field edge) concentration / field-centre concentration
# Output header constants
Z1_HEIGHT = 1.0          # m, child receptor height written in <run>_z1.tim
Z2_HEIGHT = 1.5          # m, adult receptor height written in <run>_z2.tim
ZONE1_DISTANCE = 1.0     # m, zone-1 distance written in the .tim headers
# Indoor run window (the indoor parser reads 02-Jul-2012 to 08-Jul-2012 only)
INDOOR_START = datetime(2012, 7, 2)
INDOOR_DAYS = 7
# Timing of the marker files
MARKER_SECONDS = 1.5     # soilphysparam.csv and evtfil.tmp are kept at least this long
PRINT_SECONDS = 0.2      # a progress line at least this often while a marker exists

LN2 = math.log(2.0)
MONTHS = ["Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"]
DIRECTIONS = ["SW", "S", "SE", "E", "NE", "N", "NW", "W"]

last_print = 0.0


def say(text):
	global last_print
	sys.stdout.write(text + "\r\n")
	sys.stdout.flush()
	last_print = time.monotonic()


def tick(text):
	if time.monotonic() - last_print >= PRINT_SECONDS:
		say(text)


def hold(started, text):
	while time.monotonic() - started < MARKER_SECONDS:
		tick(text)
		time.sleep(0.05)


def touch(name):
	with open(name, "w") as f:
		f.write("* stand-in marker\n")


def number(text):
	return float(text.replace(",", "."))


def read_keys(name):
	"""KEY value lines: the value is the rest of the line; the lines after APPLICATIONS are returned apart."""
	keys = {}
	applications = []
	in_applications = False
	with open(name) as f:
		for line in f:
			parts = line.split(None, 1)
			if not parts:
				continue
			if in_applications:
				applications.append(line.split())
			elif parts[0] == "APPLICATIONS":
				in_applications = True
			else:
				keys[parts[0]] = parts[1].strip() if len(parts) > 1 else ""
	return keys, applications


def app_time(text):
	"""dd-MMM-yyyy-HHmm, e.g. 15-Apr-2005-0900"""
	day, month, year, hhmm = text.split("-")
	return datetime(int(year), MONTHS.index(month) + 1, int(day), int(hhmm[:-2]), int(hhmm[-2:]))


def hours(t, t0):
	return (t - t0).total_seconds() / 3600.0


def pearl_date(t):
	return "%02d-%s-%04d-%02d:%02d" % (t.day, MONTHS[t.month - 1], t.year, t.hour, t.minute)


def k_volatilisation(vapour_pressure):
	return min(K_VOL_MAX, K_VOL * vapour_pressure)


def outdoor(run):
	ops, _ = read_keys(run + ".ops")
	tmp, _ = read_keys(run + ".tmp")
	cmp, application_lines = read_keys(run + ".cmp")
	met, _ = read_keys(ops["METFILENAME"] + ".met")

	if number(ops["HGTCRPINP"]) == 0.0:
		say("SWAP (stand-in): soil physics for bare soil")
		touch("soilphysparam.csv")
		hold(time.monotonic(), "SWAP (stand-in): running")
		os.remove("soilphysparam.csv")
		touch("swap.ok")
		say("SWAP (stand-in): finished")

	touch("evtfil.tmp")
	started = time.monotonic()
	say("PEARL (stand-in): volatilisation")

	k_vol = k_volatilisation(number(cmp["PREVAPREF"]))
	k_crop = k_vol + LN2 / (24.0 * number(cmp["DT50PENCRP"])) + LN2 / (24.0 * number(cmp["DT50TRACRP"]))
	k_soil = k_vol + LN2 / (24.0 * number(tmp["DT50REF"]))
	fraction = number(tmp["FRACOVCRPINP"])
	applications = []
	for parts in application_lines:
		crop = parts[1] == "AppCrpLAI"
		applications.append((app_time(parts[0]), crop, number(parts[2]) / 1e4 * (fraction if crop else 1.0), k_crop if crop else k_soil))
	applications.sort()

	def masses(t):
		total = on_crop = 0.0
		for t_a, crop, mass, k in applications:
			if t < t_a:
				break
			term = mass * math.exp(-k * hours(t, t_a))
			total += term
			if crop:
				on_crop += term
		return total, on_crop

	dilution = 1e9 * number(ops["FIELDSIZE"]) / (3600.0 * number(met["WINDSPEED"]) * MIXING_HEIGHT)
	first_day = datetime.strptime(ops["STARTRUN"], "%Y %m %d %H").replace(hour=0)
	last_day = datetime.strptime(ops["ENDRUN"], "%Y %m %d %H").replace(hour=0)

	rows = []
	residues = []
	day = first_day
	while day <= last_day:
		for hour in range(24):
			tick("PEARL (stand-in): %04d-%02d-%02d" % (day.year, day.month, day.day))
			t = day + timedelta(hours=hour)
			residues.append((t, masses(t)[1]))
			centre = k_vol * masses(t + timedelta(minutes=30))[0] * dilution
			rows.append("%d %d %d %d %.6e" % (day.year, day.month, day.day, hour + 1, centre)
					+ (" %.6e" % (EDGE_FACTOR * centre)) * len(DIRECTIONS))
		day += timedelta(days=1)

	columns = " ".join(["year", "month", "day", "hour", "Center"] + [d + "(1)" for d in DIRECTIONS])
	units = " ".join(["-"] * 4 + ["ug/m3"] * (1 + len(DIRECTIONS)))
	for suffix, height in (("_z1", Z1_HEIGHT), ("_z2", Z2_HEIGHT)):
		with open(run + suffix + ".tim", "w") as f:
			f.write("* stand-in OPS concentrations (not the real OPS)\n")
			f.write("* run " + run + "\n")
			f.write("receptor height (m): %s\n" % height)
			f.write("zone 1 distance (m): %s\n" % ZONE1_DISTANCE)
			f.write("zone 2 distance (m): -1\n")
			f.write("zone 3 distance (m): -1\n")
			f.write("*\n")
			f.write(columns + "\n")
			f.write(units + "\n")
			f.write("*\n")
			f.write("*\n")
			for row in rows:
				tick("OPS (stand-in): writing " + run + suffix + ".tim")
				f.write(row + "\n")

	with open(run + "_1.out", "w") as f:
		f.write("* stand-in PEARL output (not the real PEARL)\n")
		f.write("* run " + run + "\n")
		f.write("* time (d)  date  variable  value (kg/m2)\n")
		for t, value in residues:
			tick("PEARL (stand-in): writing " + run + "_1.out")
			f.write("%.4f %s AmaCrp %.6e\n" % (hours(t, first_day) / 24.0, pearl_date(t), value))

	hold(started, "PEARL (stand-in): finishing")


def indoor(run):
	prl, _ = read_keys(run + ".prl")
	touch("evtfil.tmp")
	started = time.monotonic()
	say("PEARL (stand-in): greenhouse volatilisation")

	k_vol = k_volatilisation(number(prl["PreVapRef_SUB_1"]))
	k = k_vol + LN2 / (24.0 * number(prl["DT50PenCrp_SUB_1"])) + LN2 / (24.0 * number(prl["DT50TraCrp_SUB_1"]))
	hhmm = prl["app_time"]
	t_app = INDOOR_START + timedelta(hours=int(hhmm[:-2]), minutes=int(hhmm[-2:]))
	mass = number(prl["DOSE"]) / 1e4
	air = number(prl["AreaGlh"]) / (number(prl["VolGlh"])
			* (number(prl["CofRatVenAir"]) + LN2 / (24.0 * number(prl["DT50TraAir_SUB_1"]))))

	with open(run + ".out", "w") as f:
		f.write("* stand-in PEARL greenhouse output (not the real PEARL)\n")
		f.write("* run " + run + "\n")
		f.write("* time (d)  date  variable  value (AmaCrp kg/m2, ConAirGlh_SUB_1 kg/m3)\n")
		for hour in range(24 * INDOOR_DAYS):
			tick("PEARL (stand-in): hour %d" % hour)
			t = INDOOR_START + timedelta(hours=hour)
			on_crop = mass * math.exp(-k * hours(t, t_app)) if t >= t_app else 0.0
			f.write("%.4f %s AmaCrp %.6e\n" % (hour / 24.0, pearl_date(t), on_crop))
			f.write("%.4f %s ConAirGlh_SUB_1 %.6e\n" % (hour / 24.0, pearl_date(t), k_vol * on_crop * air))

	hold(started, "PEARL (stand-in): finishing")


def main():
	run = sys.argv[1]
	say("Stand-in vapour models (not PEARL/OPS/SWAP), run " + run)
	if os.path.exists(run + ".prl"):
		indoor(run)
	else:
		outdoor(run)
	os.remove("evtfil.tmp")
	touch("pearl.ok")
	say("Stand-in vapour models: normal end")


if __name__ == "__main__":
	main()
