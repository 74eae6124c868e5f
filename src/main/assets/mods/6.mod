Mod 6 data file
